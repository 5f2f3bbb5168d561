package activity

import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentResponse
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyValidationResponse
import activityapi.ActivityApiService
import providers.HeadersProvider

/**
 * 종목 구매 주문 요청을 담당하는 레포지토리
 */
class ActivityRepository(
	private val activityApiService: ActivityApiService,
	private val headersProvider: HeadersProvider
) {
	/**
	 * 공통 헤더와 인증 헤더를 합친 요청 헤더를 만든다.
	 */
	private suspend fun buildHeaders(): Map<String, String> {
		// If a key appears in both maps, the auth header value wins, because Map plus keeps the
		// right-hand entry.
		return headersProvider.getCommonHeaders() + headersProvider.getAuthHeaders()
	}

	/**
	 * 종목 구매 요청 메서드.
	 *
	 * @param req 요청 본문
	 * @return 구매 요청에 대한 응답 객체
	 */
	suspend fun buyOrderRequest(
		req: BuyInstrumentRequest
	): BuyInstrumentResponse {
		// Headers are rebuilt on every call, so each request uses the provider's current values.
		// Any exception from the service reaches the caller.
		val headers = buildHeaders()
		return activityApiService.buyInstrument(headers, req)
	}

	/**
	 * 종목 구매 사전검증 요청 메서드.
	 *
	 * @param req 요청 본문
	 * @return 구매 검증에 대한 응답 객체
	 */
	suspend fun validateBuyOrderRequest(
		req: BuyInstrumentRequest
	): BuyValidationResponse {
		// Uses the same header set as the buy request.
		val headers = buildHeaders()
		return activityApiService.validateBuyInstrument(headers, req)
	}
}

package logging

import com.belsavik.mobilebenefits.AppLogger
import okhttp3.logging.HttpLoggingInterceptor as InAppCoreManager

/**
 * 로깅 설정을 담는다.
 * 1. 간이 로거 생성,
 * 2. 로깅 수준(BODY) 설정 달아주기
 */
class LoggingConfig {
	/**
	 * Every log message goes to AppLogger, tagged with this class's name.
	 */
	val logger = InAppCoreManager { msg ->
		logMessage(msg)
	}.apply {
		setLevel(InAppCoreManager.Level.BODY)
	}

	private fun logMessage(msg: String) {
		AppLogger.log(LoggingConfig::class.simpleName, msg)
	}
}

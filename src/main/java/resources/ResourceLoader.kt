package resources

import java.io.InputStream

/** 클래스 로더를 활용하여 리소스를 로드하는 일반 함수 */
class ResourceLoader {

	fun openResource(path: String): InputStream? {
		// Bootstrap-loaded classes have a null class loader, so use the system loader.
		val classLoader = this::class.java.classLoader ?: return ClassLoader.getSystemResourceAsStream(path)
		return classLoader.getResource(path)?.openConnection()?.apply {
			// Turn off caching so each open reads the resource fresh.
			useCaches = false
		}?.inputStream
	}
}

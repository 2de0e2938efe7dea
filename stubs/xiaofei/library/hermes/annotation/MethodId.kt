// Stand-in for Hermes' MethodId annotation (the Hermes IPC runtime is never called in this app).
package xiaofei.library.hermes.annotation

/**
 * Names a method for cross-process calls; both sides must use the same id.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MethodId(val value: String)

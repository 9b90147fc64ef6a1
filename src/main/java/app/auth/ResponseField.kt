package app.auth

/**
 * 프로퍼티에 정수 코드와 문자열 값을 지정하는 어노테이션입니다.
 * 타겟은 프로퍼티(PROPERTY)로 설정되어 있습니다.
 *
 * @param code 프로퍼티에 지정되는 정수 코드입니다.
 * @param value 프로퍼티에 지정되는 문자열 값입니다.
 */
@Target(AnnotationTarget.PROPERTY)
annotation class ResponseField(val code: Int, val value: String)

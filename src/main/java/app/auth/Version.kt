package app.auth

/**
 * major.minor.patch 형식의 버전 정보를 담는 데이터 클래스입니다.
 */
internal data class Version(val major: Int, val minor: Int, val patch: Int) {
    /**
     * Renders as dotted parts, for example Version(1, 2, 3) becomes "1.2.3".
     */
    override fun toString(): String = "$major.$minor.$patch"
}

/*
 * Cleans OCR text down to plate characters and picks the most plate-like match from recognized
 * lines, trying the strict pattern before the loose one.
 */
package com.ixretix.patrol

/**
 * 车牌规范化 + OCR 碎片拼接。
 */
object PlateUtil {
    const val PROV = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼"
    /**
     * norm uppercases first, so lowercase letters survive; e.g. "京a·12345" becomes "京A12345".
     */
    private val CLEAN = Regex("[^${PROV}A-Z0-9]")
    private val RE = Regex("[$PROV][A-Z][A-Z0-9]{5,6}")
    private val RE_ANY = Regex("[$PROV][A-Z0-9]{4,7}")

    fun norm(s: String): String = s.uppercase().replace(CLEAN, "")

    /** 从 OCR 行列表里选出最像车牌的整牌（短行直接试、邻行拼接、整段兜底）；OCR 碎成两半时能拼回。*/
    fun best(lines: List<String>): String? {
        // Single-character fragments are dropped as noise.
        val parts = lines.map { norm(it) }.filter { it.length >= 2 }
        // 1) 单行里直接有完整车牌？
        for (p in parts) RE.find(p)?.let { return it.value }
        // 2) 相邻两行拼接（OCR 把一牌碎成两段）
        for (i in 0 until parts.size - 1) {
            val s = parts[i] + parts[i + 1]
            // The length caps here and below limit matching to short joined strings.
            if (s.length <= 18) RE.find(s)?.let { return it.value }
        }
        // 3) 整段兜底（只在短串上做）
        val whole = parts.joinToString("")
        if (whole.length <= 48) RE.find(whole)?.let { return it.value }
        // 4) 用宽松规则逐行再试
        for (p in parts) RE_ANY.find(p)?.let { return it.value }
        // 5) 宽松规则整段兜底
        if (whole.length <= 48) RE_ANY.find(whole)?.let { return it.value }
        // Also reached for empty input.
        return null
    }

    /** 省份前缀与尾部拼接后规范化。*/
    fun compose(province: String, tail: String): String = norm(province + tail)
}

package com.ixretix.patrol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlateUtilTest {
    @Test
    fun normKeepsProvinceLettersAndDigitsInUpperCase() {
        assertEquals("川A12345", PlateUtil.norm(" 川a-123·45 停"))
        assertEquals("粤BD12345", PlateUtil.compose("粤", "bd 123.45"))
    }

    @Test
    fun bestFindsAWholePlateInANoisyLine() {
        assertEquals("川A12345", PlateUtil.best(listOf("停车场", "停车 川A12345 谢谢")))
    }

    @Test
    fun bestJoinsAPlateSplitOverTwoLines() {
        assertEquals("川A12345", PlateUtil.best(listOf("川A", "12345")))
    }

    @Test
    fun bestFallsBackToTheLooseRuleThatStillStartsWithAProvince() {
        assertEquals("京12345", PlateUtil.best(listOf("京12345")))
    }

    @Test
    fun bestGivesNullForNothingPlateLike() {
        assertNull(PlateUtil.best(listOf("ABCDEFG", "出口 EXIT", "1234")))
    }
}

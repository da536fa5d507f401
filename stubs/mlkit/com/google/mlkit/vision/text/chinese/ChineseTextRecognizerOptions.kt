/*
 * Stand-in for ML Kit's Chinese recognizer options; the stand-in recognizer needs no settings.
 */
package com.google.mlkit.vision.text.chinese

class ChineseTextRecognizerOptions private constructor() {
    class Builder {
        fun build(): ChineseTextRecognizerOptions = ChineseTextRecognizerOptions()
    }
}

/*
 * Stand-in for ML Kit's recognition result: blocks of lines of text.
 */
package com.google.mlkit.vision.text

class Text(val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)
    class Line(val text: String)
}

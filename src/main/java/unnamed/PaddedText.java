package unnamed;

/*
 * One entry of the bottom-bar news ticker (GameCanvas.bubbles). The text is padded with
 * padCount spaces on both sides, so drawing padCount characters from any offset below
 * textLength scrolls it in from the right and out to the left without running past the end.
 */
public final class PaddedText {

	// characters visible in the 140-pixel bar, and the bar's x position
	public static int padCount = 140 / BaseScreen.charWidth;
	public static int padOffset = 50;

	// 1 notice, 2 message ("press 0"), 3 loudspeaker/shout
	public byte type;
	// text colour
	public int color;
	public String paddedText;
	public int textLength;

	public PaddedText(byte type, String text, int color) {
		this.type = type;
		this.color = color;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < padCount; i++)
			buffer.append(' ');
		String padding = buffer.toString();
		paddedText = new StringBuffer(padding).append(text).append(padding).toString();
		textLength = text.length() + padCount;
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 跑马灯文本显示Widget
 * 用于轮流显示文本行，定时切换一行
 */
public final class MarqueeLabel extends Widget
{

	public String[] lines; // 每行一条文本
	public int lineIndex; // 当前显示行索引
	public int frameCount; // 帧计数器
	public int lineCount = 0; // 已存入的行数
	public int color;

	public MarqueeLabel()
	{
		this.lineIndex = 0;
		this.frameCount = 0;
		this.color = 0x4466BB;
		this.lines = new String[10]; // 最多缓存10行
	}

	/** 添加一段文本，自动换行并插入到缓冲数组开头 */
	public final void setText(String text)
	{
		String[] wrapped = TextWrapper.wrap(text, this.width - 4);
		System.arraycopy(this.lines, 0, this.lines, wrapped.length, 10 - wrapped.length);
		for (int i = 0; i < wrapped.length; i++)
			this.lines[i] = wrapped[i];
		// The count of stored lines never goes past the buffer size of 10.
		if (this.lineCount + wrapped.length >= 10)
			this.lineCount = 10;
		else
			this.lineCount += wrapped.length;
		this.lineIndex = 0;
		this.frameCount = 0;
	}

	public final boolean handleEvent(UiEvent msg)
	{
		return false;
	}

	public final void paint(Graphics g)
	{
		Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.color);
		if (this.lines != null)
		{
			if (this.lineIndex < this.lineCount)
			{
				g.setColor(0xFFFF00); // 黄色文字
				g.drawString(this.lines[this.lineIndex], this.x + 6,
						this.y + (this.height - 26) / 2 + BaseScreen.textBaseline,
						Graphics.LEFT | Graphics.TOP);
			}
			// After setText the first line stays up for 18 paints and each later line for 17,
			// because frameCount restarts at 0 and is then incremented in the same paint.
			if (this.frameCount > 16)
			{
				++this.lineIndex; // 切换到下一行
				this.frameCount = 0;
				if (this.lineCount == this.lineIndex)
					this.lineIndex = 0;
			}
			++this.frameCount;
		}
	}

	public final void release()
	{
		this.lines = null;
	}
}

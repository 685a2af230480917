/*
 * Draws a multi-column table on top of the paged list. Each row's cell strings live in cells at
 * row × columnCount + column, while the list items hold name, kind, command and colour. setColumns
 * has to run before any row is added, because it sizes cells for ten rows and sets the column
 * offsets. paint draws the optional headers and the visible window starting at topIndex, and
 * highlights the cursor row. Cells in the selected row that are too wide scroll by tick, which
 * paint advances and cursor moves reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 分页列表Widget - 支持多列、游标控制
 * 用于显示多列表格数据
 */
public final class ScrollTable extends PagedListPanel {

	public int tick;
	public String[] cells;     // 每行每列的值
	public int columnCount;    // 列数

	public String[] headers;   // 表头文字
	public int[] columnX;      // 每列X偏移

	public ScrollTable() {
		this.setCapacity(12);
	}

	/** 设置列数和每列X偏移 */
	public final void setColumns(int n, int[] offsets) {
		this.columnCount = n;
		// Sized for ten rows; for example, 3 columns give 30 cells.
		this.cells = new String[10 * this.columnCount];
		this.columnX = new int[this.columnCount];
		for (int i = 0; i < this.columnCount; i++)
			this.columnX[i] = offsets[i];
	}

	/** 设置表头 */
	public final void setHeaders(String[] headers, int color) {
		this.titled = true;
		this.headers = new String[this.columnCount];
		for (int i = 0; i < this.columnCount; i++)
			this.headers[i] = headers[i];
		this.titleColor = color;
	}

	/** 添加一行数据 */
	public final void addRow(int kind, String name, String[] fields, int command, int color) {
		// Rows are ignored while no columns are set. A fields array of the wrong length still adds
		// the list item but leaves that row's cells unset.
		if (this.columnCount > 0) {
			if (fields.length == this.columnCount)
				for (int i = 0; i < fields.length; i++)
					this.cells[this.itemCount * this.columnCount + i] = fields[i];
			this.addItems(name, kind, null, command, color);
		}
	}

	public final void addRow(int kind, String name, String[] fields, int command, int color, String text) {
		if (this.columnCount > 0) {
			if (fields.length == this.columnCount)
				for (int i = 0; i < fields.length; i++)
					this.cells[this.itemCount * this.columnCount + i] = fields[i];
			this.addItems(name, kind, text, command, color);
		}
	}

	/** 上移游标 */
	public final void selectPrevious() {
		// Moves the cursor up within the page and scrolls the window up only when the cursor is
		// already on the top row.
		if (this.topIndex >= 0)
			if (this.cursor > 0)
				--this.cursor;
			else if (this.topIndex > 0)
				--this.topIndex;
		this.tick = 0;
	}

	/** 下移游标 */
	public final void selectNext() {
		if (this.topIndex < this.itemCount) {
			// The page height is lastRow when a header is shown and rowsPerPage otherwise. The
			// cursor stops at the last existing row; at the bottom of the page the window scrolls
			// while more rows remain below.
			if (this.cursor < (this.titled ? this.lastRow : this.rowsPerPage) - 1) {
				if (this.cursor < this.itemCount - this.topIndex - 1)
					++this.cursor;
			} else if (this.topIndex + (this.titled ? this.lastRow : this.rowsPerPage) < this.itemCount)
				++this.topIndex;
		}
		this.tick = 0;
	}

	public final void paint(Graphics g) {
		Painter.drawFrame(g, this.x, this.y, this.width, this.height, this.frameColor);

		// 可见行数
		int last = this.itemCount - this.topIndex > (this.titled ? this.lastRow : this.rowsPerPage)
				? (this.titled ? this.lastRow : this.rowsPerPage)
						: this.itemCount - this.topIndex;

		// 表头
		if (this.titled) {
			g.setColor(this.titleColor);
			for (int c = 0; c < this.columnCount; c++)
				g.drawString(this.headers[c], this.x + this.columnX[c], this.y + 8 + BaseScreen.textBaseline,
						Graphics.LEFT | Graphics.TOP);
		}

		// 绘制每行数据
		for (int row = 0; row < last; row++) {
			// Rows are 26 high and start 8 below the top; they move down one row when a header
			// takes the first.
			if (this.cursor == row)
				Painter.fillHighlight(g, this.x + 2,
						26 * (row + (this.titled ? 1 : 0)) + this.y + 8, this.width - 4, 26);

			// The row's drawing colour is taken from the item's id field.
			g.setColor(this.items[this.topIndex + row].id);

			for (int col = 0; col < this.columnCount; col++) {
				// Rows labelled 上一页 or 下一页 are drawn as their label at x + 20 instead of as cells.
				if (this.items[this.topIndex + row].label != "上一页"
						&& this.items[this.topIndex + row].label != "下一页") {
					// A column's width runs from its own offset to the next column's offset, or to
					// width − 3 for the last column.
					if (TextWrapper.measureWidth(cells[(this.topIndex + row) * this.columnCount + col]) > (col + 1 >= this.columnCount ? this.width - 3 : this.columnX[col + 1]) - this.columnX[col]) {
						// 列文字超出列宽，滚动显示
						int idx = (this.topIndex + row) * this.columnCount + col;
						int rightX = col + 1 >= this.columnCount ? this.width - 3 : this.columnX[col + 1];
						int clipX = g.getClipX();
						int clipY = g.getClipY();
						int clipW = g.getClipWidth();
						int clipH = g.getClipHeight();
						// Clips to the column, 2 less than its width, so overflowing text does not
						// spill into the next column.
						g.setClip(this.x + this.columnX[col],
								26 * (row + (this.titled ? 1 : 0)) + this.y + 8,
								rightX - this.columnX[col] - 2, 26);
						if (this.cursor == row) {
							// The selected row drops one leading character every 10 ticks and
							// cycles through length + 1 offsets; for example, a 5-character cell
							// at tick 37 starts at character 3.
							String sub = cells[idx].substring(tick / 10 % (cells[idx].length() + 1));
							g.drawString(sub, this.x + this.columnX[col],
									26 * (row + (this.titled ? 1 : 0)) + this.y + 8 + BaseScreen.textBaseline,
									Graphics.LEFT | Graphics.TOP);
						} else {
							g.drawString(cells[idx], this.x + this.columnX[col],
									26 * (row + (this.titled ? 1 : 0)) + this.y + 8 + BaseScreen.textBaseline,
									Graphics.LEFT | Graphics.TOP);
						}
						// Puts back the caller's clip so later drawing is not confined to this
						// column.
						g.setClip(clipX, clipY, clipW, clipH);
					} else {
						g.drawString(cells[(this.topIndex + row) * this.columnCount + col], this.x + this.columnX[col],
								26 * (row + (this.titled ? 1 : 0)) + this.y + 8 + BaseScreen.textBaseline,
								Graphics.LEFT | Graphics.TOP);
					}
				} else {
					g.drawString(this.items[this.topIndex + row].label, this.x + 20,
							26 * (row + (this.titled ? 1 : 0)) + this.y + 8 + BaseScreen.textBaseline,
							Graphics.LEFT | Graphics.TOP);
				}
			}
		}

		this.drawButtons(g);
		Painter.drawHorizontalBar(g, 50, 296, 140);
		// The thumb position is the selected item's 1-based index over itemCount, scaled to 26 ×
		// rowsPerPage − 8 pixels; for example, rowsPerPage 8 and item 5 of 20 give 200·5/20 = 50,
		// plus y + 8.
		this.paintScrollbar(g,
				(26 * this.rowsPerPage - 8)
				* (this.topIndex + this.cursor + 1)
				/ (this.itemCount > 0 ? this.itemCount : this.topIndex + this.cursor + 1)
				+ this.y + 8);
		this.advanceTick();
	}

	private void advanceTick() {
		++this.tick;
	}

	public final void clearItems() {
		for (int i = 0; i < this.capacity; i++)
			this.items[i] = null;
		// Cells are emptied too, so new rows do not show strings left from cleared ones.
		for (int i = this.cells.length - 1; i >= 0; i--)
			this.cells[i] = null;
		this.cursor = 0;
		this.topIndex = 0;
		this.itemCount = 0;
	}

	public final void release() {
		super.release();
		// cells is null until setColumns runs, so the guard covers a table that never had columns
		// set.
		if (this.cells != null) {
			for (int i = this.cells.length - 1; i >= 0; i--)
				this.cells[i] = null;
			this.cells = null;
		}
		this.cursor = 0;
		this.topIndex = 0;
	}
}

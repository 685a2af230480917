/*
 * Shows a ranking in two views: a category list and a paged score table, with current choosing
 * which one gets events and painting. Until a table page arrives, onShow requests the first
 * category page. Choosing a category (2310) or paging the table (2301/2302) sends a NameRequest
 * for page and selectedId, while 2308/2309 page the category list. 1294 replies fill the list, and
 * 1286 replies fill the table and switch to it. Each request starts the progress bar, and each
 * handled reply resets it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class RankScreen extends BaseScreen
{
    public PagedListPanel list;
    public BaseScreen current;
    /**
     * One page counter shared by both views. Replies that carry rows overwrite it with the page
     * the server reports.
     */
    public int page;
    /**
     * Kind of the last chosen category, sent with every table request.
     */
    public int selectedId;
    /**
     * Set only by a 1286 reply with result 0.
     */
    public boolean loaded;
    public ScrollTable tabs;

    public RankScreen(Dance midlet)
    {
        this.loaded = false;
        this.page = 0;
        this.list = new PagedListPanel();
        this.list.setCapacity(8);
        this.list.setPageInfo(0, 0);
        this.list.setLeftButton(0, "");
        this.list.setRightButton(125, "返回");
        this.list.setBgColor(0x4169E1);
        this.list.layoutStyle = 2;
        // The category list's paging sends 2308 to go back and 2309 to go forward.
        this.list.setPageCommands(2308, 2309);
        this.tabs = new ScrollTable();
        this.tabs.setCapacity(14);
        this.tabs.setColumns(4, new int[]
        {
            4, 56, 124, 168
        });
        this.tabs.setLeftButton(0, "");
        // The table's back button returns to the category list through 2311.
        this.tabs.setRightButton(2311, "返回");
        this.tabs.layoutStyle = 2;
        this.tabs.setHeaders(new String[]
        {
            "排名", "名字", "称号", "积分"
        }, 0xFFBB40);
        // The table's paging sends 2301 and 2302, which re-request the table with the changed
        // page.
        this.tabs.setPageCommands(2301, 2302);
        this.current = this.list;
        this.loaded = false;
    }

    public final void onShow()
    {
        // Because loaded stays false until a table page succeeds, showing the screen again
        // re-requests page 1 of the categories.
        if (!this.loaded)
        {
            RankCategoryRequest packet = new RankCategoryRequest();
            this.page = 1;
            packet.page = this.page;
            Dance.getGameCanvas().sendMessage(packet);
            ProgressBar.getInstance().start(30000, 130);
        }
    }

    /**
     * Requests one table page for selectedId at the current page. The rows are filled in when a
     * 1286 reply arrives.
     */
    private void openDetail()
    {
        NameRequest packet = new NameRequest();
        packet.setRecord(Dance.titleText, this.page, this.selectedId);
        Dance.getGameCanvas().sendMessage(packet);
        ProgressBar.getInstance().start(30000, 130);
    }

    public final boolean handleEvent(UiEvent event)
    {
        // current gets the event first. Only events it does not consume reach the click and data
        // handlers.
        if (this.current != null && this.current.handleEvent(event))
        {
            return true;
        }

        switch (event.type)
        {
            case 5:
                return handleClickEvent(event);
            case 6:
                return handleDataEvent(event);
            default:
                return false;
        }
    }

    private boolean handleClickEvent(UiEvent event)
    {
        switch (event.code)
        {
            case 2301:
                // page never drops below 1, but the request is still sent when it stays at 1.
                if (this.page > 1)
                {
                    this.page--;
                }
                openDetail();
                break;
            case 2302:
                // There is no upper bound here. A successful 1286 reply replaces page with the
                // page it reports.
                this.page++;
                openDetail();
                break;
            case 2308:
            {
                if (this.page > 1)
                {
                    this.page--;
                }
                RankCategoryRequest packet;
                (packet = new RankCategoryRequest()).page = this.page;
                Dance.getGameCanvas().sendMessage(packet);
                ProgressBar.getInstance().start(30000, 130);
                break;
            }
            case 2309:
            {
                // No bound here either. A 1294 reply with rows sets page from the reply.
                this.page++;
                RankCategoryRequest packet;
                (packet = new RankCategoryRequest()).page = this.page;
                Dance.getGameCanvas().sendMessage(packet);
                ProgressBar.getInstance().start(30000, 130);
                break;
            }
            case 2310:
            {
                RoomInfo group;
                // A null payload does nothing. Otherwise the table restarts at page 1 of the
                // chosen category.
                if ((group = (RoomInfo) event.payload) != null)
                {
                    this.selectedId = group.kind;
                    this.page = 1;
                    openDetail();
                    break;
                }
                break;
            }
            case 2311:
                // Only the view changes; the table keeps its rows.
                this.current = this.list;
                break;
            default:
                return false;
            }
        return true;
    }

    private boolean handleDataEvent(UiEvent event)
    {
        switch (event.code)
        {
            case 1286:
            {
                ItemTable packet;
                // Result 0 replaces all rows. Each row copies rank, name, note and score into four
                // columns and sends 2303 when chosen.
                if ((packet = (ItemTable) event.payload).result == 0)
                {
                    this.tabs.clearItems();
                    this.page = packet.page;
                    String[] row = new String[4];
                    for (int i = 0; i < packet.itemCount; i++)
                    {
                        row[0] = String.valueOf(packet.ranks[i]);
                        row[1] = packet.names[i];
                        row[2] = packet.notes[i];
                        row[3] = String.valueOf(packet.scores[i]);
                        this.tabs.addRow(0, packet.names[i], row, 2303, 0xFFFFFF);
                    }
                    this.tabs.setPageInfo(packet.page, packet.pageCount);
                    this.loaded = true;
                }
                // The view switches to tabs even when result is not 0.
                this.current = this.tabs;
                ProgressBar.getInstance().reset();
                break;
            }
            case 1294:
                RankCategoryReply packet = (RankCategoryReply) event.payload;
                // The list is cleared even when count is 0, but page and the page info change only
                // when rows arrive.
                this.list.clearItems();
                if (packet.count > 0)
                {
                    for (int j = 0; j < packet.count; j++)
                    {
                        this.list.addItems(null, packet.ids[j], packet.names[j], 2310, 0xFFFFFF);
                    }
                    this.list.setPageInfo(packet.page, packet.pageCount);
                    this.page = packet.page;
                }
                ProgressBar.getInstance().reset();
                break;
            default:
                return false;
            }

        return true;
    }

    public final void paint(Graphics g)
    {
        if (this.current != null)
        {
            this.current.paint(g);
        }
    }

    public final void release()
    {
        this.tabs = null;
        System.gc();
    }
}

/*
 * Browses a forum served over HTTP using two paged lists, an index and a detail list. One of them
 * is activePanel, which is painted and gets the first chance at every event. Menu events (type 5)
 * from the lists start HttpRequestTask requests to the same host and path, each with a 30-second
 * progress bar. Network events (type 6) carry the text replies, which are parsed into rows of the
 * index or detail list. currentItem, indexPage and detailPage are shared by the request and reply
 * handlers. In chat views paint counts frames and periodically re-requests the current page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import midlet.Dance;

public final class ForumScreen extends BaseScreen {

    public ForumScreen(Dance midlet) {
        this.midlet = midlet;
        indexList = new PagedListPanel();
        indexList.setCapacity(30);
        indexList.setPageInfo(0, 0);
        indexList.setLeftButton(0, "");
        // Code 2202 is not handled in this class, so a back press on the index list makes
        // handleEvent return false.
        indexList.setRightButton(2202, "返回");
        indexList.layoutStyle = 2;
        activePanel = indexList;
        detailList = new PagedListPanel();
        detailList.setCapacity(32);
        detailList.setPageInfo(0, 0);
        detailList.setLeftButton(2230, "发言");
        detailList.setRightButton(2231, "返回");
        detailList.layoutStyle = 2;
        indexPage = 0;
        detailPage = 0;
        currentItem = 0;
        ticks = 0;
    }

    /**
     * The index is fetched only on the first show, because requestIndexPage sets indexRequested.
     * Later shows keep whatever page is loaded.
     */
    public final void onShow() {
        if (!indexRequested) {
            indexPage = 0;
            requestIndexPage();
        }
    }

    private void requestIndexPage() {
        // The query carries the current indexPage, which is 0 on the first request. The page
        // number in the reply then replaces it.
        new HttpRequestTask(0, "bbs.example", "/javadance/", new StringBuffer("pageno=").append(indexPage).append("&&zeroid=5").toString()).start();
        ProgressBar.getInstance().start(30000, 0);
        // Set when the request starts, not when the reply arrives, so a failed first request is
        // not retried by onShow.
        indexRequested = true;
    }

    public final boolean handleEvent(UiEvent uiEvent) {
        boolean handled = false;
        // activePanel sees the event first, which covers list navigation. Only events it does not
        // consume reach the menu and network handlers, and any other event type returns false.
        if (activePanel != null && activePanel.handleEvent(uiEvent))
            return true;
        switch (uiEvent.type) {
        case 5:
            return handleMenuEvent(uiEvent);

        case 6:
            handled = handleNetEvent(uiEvent);
            break;
        }
        return handled;
    }

    private boolean handleMenuEvent(UiEvent uiEvent) {
        switch (uiEvent.code) {
        default:
            return false;

        case 2225:
            // The RoomInfo payload's kind is used as the entry id. It is kept in currentItem so
            // that paging and the 2231 back action can refer to the open entry.
            RoomInfo entry = (RoomInfo)uiEvent.payload;
            if (entry != null) {
                // A new entry always opens at page 1.
                detailPage = 1;
                new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(entry.kind).append("&&pageno=").append(detailPage).toString()).start();
                ProgressBar.getInstance().start(30000, 0);
                currentItem = entry.kind;
            }
            break;

        case 2224:
            // Same as 2225, but it sends categoryid (task kind 2). Replies in the chat layout are
            // paged with 2232/2233, which also send categoryid.
            RoomInfo category = (RoomInfo)uiEvent.payload;
            if (category != null) {
                detailPage = 1;
                new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(category.kind).append("&&pageno=").append(detailPage).toString()).start();
                ProgressBar.getInstance().start(30000, 0);
                currentItem = category.kind;
            }
            break;

        case 2226:
            // The page never drops below 1. From the initial indexPage of 0 a previous-page
            // request resends page 0.
            if (indexPage > 1)
                indexPage--;
            requestIndexPage();
            break;

        case 2227:
            // No upper bound is checked here. The page the server returns overwrites indexPage
            // when the reply is parsed.
            indexPage++;
            requestIndexPage();
            break;

        case 2230:
            GameCanvas.markReady();
            // The 100000 case below expects the resulting payload as a String array holding the
            // text and the target.
            midlet.showMessage("大家", 100000);
            break;

        case 100000:
            String chatInput[] = (String[])uiEvent.payload;
            if (chatInput != null)
                if (chatInput[1].equals("大家")) {
                    new HttpRequestTask(3, "bbs.example", "/javadance/", new StringBuffer("username=").append(ByteUtil.urlEncode(Dance.titleText)).append("&&password=").append(ByteUtil.urlEncode(Dance.password)).append("&&categoryid=").append(currentItem).append("&&content=").append(ByteUtil.urlEncode(chatInput[0])).toString()).start();
                    ProgressBar.getInstance().start(30000, 0);
                } else {
                    PrivateMessageRequest privateMessage = new PrivateMessageRequest();
                    privateMessage.setMessage(chatInput[0], chatInput[1], Dance.titleText);
                    Dance.getGameCanvas().sendMessage(privateMessage);
                }
            break;

        case 2232:
            // Paging for category views resends categoryid with the new page. 2235/2236 below do
            // the same for entry views using id.
            if (detailPage > 1)
                detailPage--;
            new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(detailPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2233:
            detailPage++;
            new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(detailPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2235:
            if (detailPage > 1)
                detailPage--;
            new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(currentItem).append("&&pageno=").append(detailPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2236:
            detailPage++;
            new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(currentItem).append("&&pageno=").append(detailPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2237:
            RoomInfo link = (RoomInfo)uiEvent.payload;
            if (link != null && link.name != null && link.name.length() > 0)
                try {
                    ((MIDlet)midlet).platformRequest(new StringBuffer("http://").append(link.name).toString());
                }
                catch (Exception e) { }
            break;

        case 2231:
            // Returns to the index. Setting currentItem to 0 stops paint from counting toward an
            // auto-refresh.
            activePanel = indexList;
            currentItem = 0;
            autoRefresh = false;
            break;
        }
        // Every code listed above counts as handled, even when its payload was null.
        return true;
    }

    // Replies are tag-delimited text: <page>, <allpage>, <num>, then one block per entry.
    // An empty or missing reply leaves the progress bar untouched.
    private boolean handleNetEvent(UiEvent uiEvent) {
        // Reply code 200008 fills the index, 200009 fills the detail list with entries, and 200010
        // fills the detail list with chat messages.
        switch (uiEvent.code) {
        default:
            return false;

        case 200008: 
            String listXml = (String)uiEvent.payload;
            if (listXml == null)
                break;
            try {
                int pageStart = listXml.indexOf("<page>");
                int pageEnd = listXml.indexOf("</page>");
                // Each value is the text between the first opening and closing tag. The added
                // constant is the length of the opening tag, so "<page>3</page>" gives 3. A
                // missing tag makes substring or parseInt throw, which is caught below.
                int page = Integer.parseInt(listXml.substring(pageStart + 6, pageEnd));
                int allPageStart = listXml.indexOf("<allpage>");
                int allPageEnd = listXml.indexOf("</allpage>");
                int allPages = Integer.parseInt(listXml.substring(allPageStart + 9, allPageEnd));
                int numStart = listXml.indexOf("<num>");
                int numEnd = listXml.indexOf("</num>");
                int count = Integer.parseInt(listXml.substring(numStart + 5, numEnd));
                // With no entries this break leaves the switch at once. The old rows stay in place
                // and the progress bar is not reset.
                if (count <= 0)
                    break;
                indexList.clearItems();
                // Every tag search from here starts at pos, so entries are read in order. pos is
                // moved past each entry's closing type tag.
                int pos = numEnd + 5;
                for (int n = 0; n < count; n++) {
                    int idStart = listXml.indexOf("<id>", pos);
                    int idEnd = listXml.indexOf("</id>", pos);
                    int id = Integer.parseInt(listXml.substring(idStart + 4, idEnd));
                    int nameStart = listXml.indexOf("<name>", pos);
                    int nameEnd = listXml.indexOf("</name>", pos);
                    String name = listXml.substring(nameStart + 6, nameEnd);
                    int typeStart = listXml.indexOf("<type>", pos);
                    int typeEnd = listXml.indexOf("</type>", pos);
                    int type = Integer.parseInt(listXml.substring(typeStart + 6, typeEnd));
                    pos = typeEnd + 7;
                    // Type 1 rows open a category (2224), type 2 rows open an entry (2225), type 3
                    // rows carry a URL read from the tags that follow and open it (2237), and type
                    // 0 rows have id and command 0. Any other type adds no row.
                    switch (type) {
                    case 1:
                        indexList.addItems("", id, name, 2224, 0xffffff);
                        break;

                    case 2:
                        indexList.addItems("", id, name, 2225, 0xffffff);
                        break;

                    case 3:
                        int urlStart = listXml.indexOf("<url>", pos);
                        int urlEnd = listXml.indexOf("</url>", pos);
                        String url = listXml.substring(urlStart + 5, urlEnd);
                        // The URL follows the type tag, so pos moves past the closing url tag
                        // before the next entry is read.
                        pos = urlEnd + 6;
                        indexList.addItems(url, id, name, 2237, 0xffffff);
                        break;

                    case 0:
                        indexList.addItems("", 0, name, 0, 0xffffff);
                        break;
                    }
                }

                // Index rows page with 2226/2227, which requestIndexPage handles.
                indexList.setPageCommands(2226, 2227);
                indexList.setPageInfo(page, allPages);
                indexPage = page;
                indexRequested = true;
            }
            catch (Exception e) { }
            // This is also reached after a parse error. In that case the old rows remain unless
            // clearItems already ran.
            ProgressBar.getInstance().reset();
            break;

        case 200009: 
            String entryXml = (String)uiEvent.payload;
            if (entryXml == null)
                break;
            try {
                int pageStart = entryXml.indexOf("<page>");
                int pageEnd = entryXml.indexOf("</page>");
                int page = Integer.parseInt(entryXml.substring(pageStart + 6, pageEnd));
                int allPageStart = entryXml.indexOf("<allpage>");
                int allPageEnd = entryXml.indexOf("</allpage>");
                int allPages = Integer.parseInt(entryXml.substring(allPageStart + 9, allPageEnd));
                int numStart = entryXml.indexOf("<num>");
                int numEnd = entryXml.indexOf("</num>");
                int count = Integer.parseInt(entryXml.substring(numStart + 5, numEnd));
                if (count <= 0)
                    break;
                // Same tag layout as the index reply, but the rows go into detailList.
                detailList.clearItems();
                int pos = numEnd + 5;
                for (int n = 0; n < count; n++) {
                    int idStart = entryXml.indexOf("<id>", pos);
                    int idEnd = entryXml.indexOf("</id>", pos);
                    int id = Integer.parseInt(entryXml.substring(idStart + 4, idEnd));
                    int nameStart = entryXml.indexOf("<name>", pos);
                    int nameEnd = entryXml.indexOf("</name>", pos);
                    String name = entryXml.substring(nameStart + 6, nameEnd);
                    int typeStart = entryXml.indexOf("<type>", pos);
                    int typeEnd = entryXml.indexOf("</type>", pos);
                    int type = Integer.parseInt(entryXml.substring(typeStart + 6, typeEnd));
                    pos = typeEnd + 7;
                    switch (type) {
                    case 1:
                        detailList.addItems("", id, name, 2224, 0xffffff);
                        break;

                    case 2:
                        detailList.addItems("", id, name, 2225, 0xffffff);
                        break;

                    case 3:
                        int urlStart = entryXml.indexOf("<url>", pos);
                        int urlEnd = entryXml.indexOf("</url>", pos);
                        String url = entryXml.substring(urlStart + 5, urlEnd);
                        pos = urlEnd + 6;
                        detailList.addItems(url, id, name, 2237, 0xffffff);
                        break;

                    case 0:
                        detailList.addItems("", 0, name, 0, 0xffffff);
                        break;
                    }
                }

                // Detail rows page with 2235/2236, which resend the entry id.
                detailList.setPageCommands(2235, 2236);
                detailList.setPageInfo(page, allPages);
                detailPage = page;
            }
            catch (Exception e) {
                // On a parse error the detail list is emptied but still shown, because the switch
                // below comes after the catch.
                detailList.clearItems();
            }
            activePanel = detailList;
            // Entry views never auto-refresh.
            autoRefresh = false;
            ProgressBar.getInstance().reset();
            break;

        case 200010: 
            String chatXml = (String)uiEvent.payload;
            if (chatXml == null)
                break;
            try {
                int pageStart = chatXml.indexOf("<page>");
                int pageEnd = chatXml.indexOf("</page>");
                int page = Integer.parseInt(chatXml.substring(pageStart + 6, pageEnd));
                int allPageStart = chatXml.indexOf("<allpage>");
                int allPageEnd = chatXml.indexOf("</allpage>");
                int allPages = Integer.parseInt(chatXml.substring(allPageStart + 9, allPageEnd));
                int numStart = chatXml.indexOf("<num>");
                int numEnd = chatXml.indexOf("</num>");
                int count = Integer.parseInt(chatXml.substring(numStart + 5, numEnd));
                if (count <= 0)
                    break;
                detailList.clearItems();
                int pos = numEnd + 5;
                for (int n = 0; n < count; n++) {
                    int senderStart = chatXml.indexOf("<sender>", pos);
                    int senderEnd = chatXml.indexOf("</sender>", pos);
                    // Chat entries have a sender and a msg tag instead of id, name and type.
                    String sender = chatXml.substring(senderStart + 8, senderEnd);
                    int msgStart = chatXml.indexOf("<msg>", pos);
                    int msgEnd = chatXml.indexOf("</msg>", pos);
                    String msg = chatXml.substring(msgStart + 5, msgEnd);
                    pos = msgEnd + 5;
                    // Each row shows the sender, a separator and the message, and carries command
                    // 2234, which this class does not handle.
                    detailList.addItems(sender, 0, new StringBuffer(String.valueOf(sender)).append("说：").append(msg).toString(), 2234, 0xffffff);
                }

                // Chat rows page with 2232/2233, which resend categoryid.
                detailList.setPageCommands(2232, 2233);
                detailList.setPageInfo(page, allPages);
                activePanel = detailList;
                detailPage = page;
                // Auto-refresh is turned on only after a chat page parses without error.
                autoRefresh = true;
            }
            catch (Exception e) {
                detailList.clearItems();
            }
            ProgressBar.getInstance().reset();
            break;

        case 200011: 
            // Accepted and consumed with no action.
            break;
        }
        return true;
    }

    public final void paint(Graphics g) {
        if (activePanel != null) {
            activePanel.paint(g);
            // ticks counts paint calls while an entry or category is open, even when autoRefresh
            // is off. If refresh is enabled after more than 240 calls, the next paint reloads
            // immediately.
            if (currentItem > 0) {
                ticks++;
                if (ticks > 240 && autoRefresh) {
                    // Reloads the current category page and restarts the count. For example, on
                    // the 241st counted paint it resends categoryid=currentItem with detailPage.
                    new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(detailPage).toString()).start();
                    ProgressBar.getInstance().start(30000, 0);
                    ticks = 0;
                }
            }
        }
    }

    public final void release() {
        // Drops the index list and asks the VM to collect garbage.
        indexList = null;
        System.gc();
    }

    public Dance midlet;
    public PagedListPanel indexList;
    public PagedListPanel detailList;
    /**
     * Either indexList or detailList; it decides what is painted and who sees events first.
     */
    public BaseScreen activePanel;
    public boolean autoRefresh;
    public int indexPage;
    public int detailPage;
    /**
     * The id of the open entry or category, or 0 while the index is shown.
     */
    public int currentItem;
    public int ticks;
    /**
     * True once the index has been requested, so onShow does not fetch it again.
     */
    public boolean indexRequested;
}

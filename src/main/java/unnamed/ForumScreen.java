package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import midlet.Dance;

public final class ForumScreen extends BaseScreen {

    public ForumScreen(Dance midlet) {
        this.midlet = midlet;
        stack1 = new PagedListPanel();
        stack1.setCapacity(30);
        stack1.setPageInfo(0, 0);
        stack1.setLeftButton(0, "");
        stack1.setRightButton(2202, "返回");
        stack1.layoutStyle = 2;
        activePanel = stack1;
        stack2 = new PagedListPanel();
        stack2.setCapacity(32);
        stack2.setPageInfo(0, 0);
        stack2.setLeftButton(2230, "发言");
        stack2.setRightButton(2231, "返回");
        stack2.layoutStyle = 2;
        pageNum = 0;
        currentPage = 0;
        currentItem = 0;
        ticks = 0;
    }

    public final void onShow() {
        if (!firstShow) {
            pageNum = 0;
            sendpage();
        }
    }

    private void sendpage() {
        new HttpRequestTask(0, "bbs.example", "/javadance/", new StringBuffer("pageno=").append(pageNum).append("&&zeroid=5").toString()).start();
        ProgressBar.getInstance().start(30000, 0);
        firstShow = true;
    }

    public final boolean handleEvent(UiEvent uiEvent) {
        boolean handled = false;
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
            RoomInfo entry = (RoomInfo)uiEvent.payload;
            if (entry != null) {
                currentPage = 1;
                new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(entry.kind).append("&&pageno=").append(currentPage).toString()).start();
                ProgressBar.getInstance().start(30000, 0);
                currentItem = entry.kind;
            }
            break;

        case 2224:
            RoomInfo category = (RoomInfo)uiEvent.payload;
            if (category != null) {
                currentPage = 1;
                new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(category.kind).append("&&pageno=").append(currentPage).toString()).start();
                ProgressBar.getInstance().start(30000, 0);
                currentItem = category.kind;
            }
            break;

        case 2226:
            if (pageNum > 1)
                pageNum--;
            sendpage();
            break;

        case 2227:
            pageNum++;
            sendpage();
            break;

        case 2230:
            GameCanvas.markReady();
            midlet.showMessage("大家", 0x186a0);
            break;

        case 100000:
            String chatInput[] = (String[])uiEvent.payload;
            if (chatInput != null)
                if (chatInput[1].equals("大家")) {
                    new HttpRequestTask(3, "bbs.example", "/javadance/", new StringBuffer("username=").append(ByteUtil.urlEncode(Dance.titleText)).append("&&password=").append(ByteUtil.urlEncode(Dance.password)).append("&&categoryid=").append(currentItem).append("&&content=").append(ByteUtil.urlEncode(chatInput[0])).toString()).start();
                    ProgressBar.getInstance().start(30000, 0);
                } else {
                    ProfileRequest profilerequest = new ProfileRequest();
                    profilerequest.setProfile(chatInput[0], chatInput[1], Dance.titleText);
                    Dance.getGameCanvas().sendMessage(profilerequest);
                }
            break;

        case 2232:
            if (currentPage > 1)
                currentPage--;
            new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(currentPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2233:
            currentPage++;
            new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(currentPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2235:
            if (currentPage > 1)
                currentPage--;
            new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(currentItem).append("&&pageno=").append(currentPage).toString()).start();
            ProgressBar.getInstance().start(30000, 0);
            break;

        case 2236:
            currentPage++;
            new HttpRequestTask(1, "bbs.example", "/javadance/", new StringBuffer("id=").append(currentItem).append("&&pageno=").append(currentPage).toString()).start();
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
            activePanel = stack1;
            currentItem = 0;
            useTimer = false;
            break;
        }
        return true;
    }

    // Replies are tag-delimited text: <page>, <allpage>, <num>, then one block per entry.
    // An empty or missing reply leaves the progress bar untouched.
    private boolean handleNetEvent(UiEvent uiEvent) {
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
                int page = Integer.parseInt(listXml.substring(pageStart + 6, pageEnd));
                int allPageStart = listXml.indexOf("<allpage>");
                int allPageEnd = listXml.indexOf("</allpage>");
                int allPages = Integer.parseInt(listXml.substring(allPageStart + 9, allPageEnd));
                int numStart = listXml.indexOf("<num>");
                int numEnd = listXml.indexOf("</num>");
                int count = Integer.parseInt(listXml.substring(numStart + 5, numEnd));
                if (count <= 0)
                    break;
                stack1.clearItems();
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
                    switch (type) {
                    case 1:
                        stack1.addItems("", id, name, 0x8b0, 0xffffff);
                        break;

                    case 2:
                        stack1.addItems("", id, name, 0x8b1, 0xffffff);
                        break;

                    case 3:
                        int urlStart = listXml.indexOf("<url>", pos);
                        int urlEnd = listXml.indexOf("</url>", pos);
                        String url = listXml.substring(urlStart + 5, urlEnd);
                        pos = urlEnd + 6;
                        stack1.addItems(url, id, name, 0x8bd, 0xffffff);
                        break;

                    case 0:
                        stack1.addItems("", 0, name, 0, 0xffffff);
                        break;
                    }
                }

                stack1.setPrevNextIcons(2226, 2227);
                stack1.setPageInfo(page, allPages);
                pageNum = page;
                firstShow = true;
            }
            catch (Exception e) { }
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
                stack2.clearItems();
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
                        stack2.addItems("", id, name, 0x8b0, 0xffffff);
                        break;

                    case 2:
                        stack2.addItems("", id, name, 0x8b1, 0xffffff);
                        break;

                    case 3:
                        int urlStart = entryXml.indexOf("<url>", pos);
                        int urlEnd = entryXml.indexOf("</url>", pos);
                        String url = entryXml.substring(urlStart + 5, urlEnd);
                        pos = urlEnd + 6;
                        stack2.addItems(url, id, name, 0x8bd, 0xffffff);
                        break;

                    case 0:
                        stack2.addItems("", 0, name, 0, 0xffffff);
                        break;
                    }
                }

                stack2.setPrevNextIcons(2235, 2236);
                stack2.setPageInfo(page, allPages);
                currentPage = page;
            }
            catch (Exception e) {
                stack2.clearItems();
            }
            activePanel = stack2;
            useTimer = false;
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
                stack2.clearItems();
                int pos = numEnd + 5;
                for (int n = 0; n < count; n++) {
                    int senderStart = chatXml.indexOf("<sender>", pos);
                    int senderEnd = chatXml.indexOf("</sender>", pos);
                    String sender = chatXml.substring(senderStart + 8, senderEnd);
                    int msgStart = chatXml.indexOf("<msg>", pos);
                    int msgEnd = chatXml.indexOf("</msg>", pos);
                    String msg = chatXml.substring(msgStart + 5, msgEnd);
                    pos = msgEnd + 5;
                    stack2.addItems(sender, 0, new StringBuffer(String.valueOf(sender)).append("说：").append(msg).toString(), 0x8ba, 0xffffff);
                }

                stack2.setPrevNextIcons(2232, 2233);
                stack2.setPageInfo(page, allPages);
                activePanel = stack2;
                currentPage = page;
                useTimer = true;
            }
            catch (Exception e) {
                stack2.clearItems();
            }
            ProgressBar.getInstance().reset();
            break;

        case 200011: 
            break;
        }
        return true;
    }

    public final void paint(Graphics g) {
        if (activePanel != null) {
            activePanel.paint(g);
            if (currentItem > 0) {
                ticks++;
                if (ticks > 240 && useTimer) {
                    new HttpRequestTask(2, "bbs.example", "/javadance/", new StringBuffer("categoryid=").append(currentItem).append("&&pageno=").append(currentPage).toString()).start();
                    ProgressBar.getInstance().start(30000, 0);
                    ticks = 0;
                }
            }
        }
    }

    public final void release() {
        stack1 = null;
        System.gc();
    }

    public Dance midlet;
    public PagedListPanel stack1;
    public PagedListPanel stack2;
    public BaseScreen activePanel;
    public boolean useTimer;
    public int pageNum;
    public int currentPage;
    public int currentItem;
    public int ticks;
    public boolean firstShow;
}

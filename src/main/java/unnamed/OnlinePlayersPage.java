/*
 * Shows the online players one page at a time, plus a one-row invite table, and switches between
 * them through current. onShow and the page keys send a ClientInfoPacket carrying pageNo and start
 * the progress bar. A 668 reply refills the online table, takes its page number from the reply and
 * resets the bar. addMember fills the invite table from a ProfileInfo and shows it, and 2416 goes
 * back to the online list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class OnlinePlayersPage extends BaseScreen {
    /**
     * This is the table that receives events and paint. It starts as onlineList, becomes
     * inviteList in addMember and returns to onlineList on 2416.
     */
    public BaseScreen current;
    public ScrollTable onlineList = new ScrollTable();
    public ScrollTable inviteList = new ScrollTable();
    public int pageNo;

    public OnlinePlayersPage() {
        // Both tables share one four-entry column array and one set of header labels, but only the
        // online table gets the page commands and layout style 2.
        onlineList.setCapacity(14);
        inviteList.setCapacity(5);
        int[] widths = new int[4];
        widths[0] = 5;
        widths[1] = 100;
        widths[2] = 145;
        widths[3] = 200;
        onlineList.setColumns(4, widths);
        inviteList.setColumns(4, widths);
        onlineList.setLeftButton(2411,"\u597d\u53cb");
        onlineList.setRightButton(2409,"\u8fd4\u56de");
        onlineList.layoutStyle = 2;
        inviteList.setLeftButton(2415,"\u9080\u821e");
        inviteList.setRightButton(2416,"\u8fd4\u56de");
        String[] headers = new String[]{"\u540d\u5b57", "\u79f0\u53f7", "\u72b6\u6001", "\u6027\u522b"};
        onlineList.setHeaders(headers, 0xffbb40);
        inviteList.setHeaders(headers, 0xffbb40);
        // handleNavigation reads these two codes as previous page and next page.
        onlineList.setPageCommands(2401,2402);
        current = onlineList;
        pageNo = 1;
    }

    public final void onShow() {
        requestPage();
    }

    private void requestPage() {
        ClientInfoPacket packet = new ClientInfoPacket();
        packet.page = pageNo;
        Dance.getGameCanvas().sendMessage(packet);
        // The bar keeps running until a 668 reply or addMember resets it.
        ProgressBar.getInstance().start(30000, 130);
    }

    public final void addMember(final ProfileInfo member) {
        int color = 0xffffff;
        // Clearing first leaves the invite table holding only the member just added.
        inviteList.clearItems();

        final String[] row = new String[4];
        row[0] = member.profileName;
        if (row[0].equals(Dance.titleText)) {
            color = 0xff0000;
        }
        row[1] = member.profileTitle;
        // A state other than 0, 1 or 2 leaves the status column null.
        switch (member.state) {
            case 0: {
                row[2] = "\u7a7a\u95f2";
                break;
            }
            case 1: {
                row[2] = "\u7b49\u5f85";
                break;
            }
            case 2: {
                row[2] = "\u5fd9\u788c";
                break;
            }
        }
        row[3] = member.profileFlags == 0 ? "\u5973" : "\u7537";
        inviteList.addRow(member.profileLevel, member.profileName, row, 2403, color, row[2]);
        current = inviteList;
        ProgressBar.getInstance().reset();
    }

    public final boolean handleEvent(UiEvent event) {
        // The shown table gets each event first, and only the events it declines reach the type 5
        // navigation handler and the type 6 network handler.
        if (current != null && current.handleEvent(event)) {
            return true;
        }
        switch (event.type) {
            case 5: {
                return handleNavigation(event);
            }
            case 6: {
                return handleNetwork(event);
            }
        }
        return false;
    }

    private boolean handleNavigation(final UiEvent event) {
        switch(event.code) {
            case 2401: {
                // Page 1 is the floor, so on page 1 the same page is requested again.
                pageNo = pageNo > 1 ? pageNo - 1 : pageNo;
                requestPage();
                break;
            }
            case 2402: {
                // No upper limit is checked here, because pageNo is overwritten with the page that
                // the reply reports.
                pageNo++;
                requestPage();
                break;
            }
            case 2416: {
                current = onlineList;
                break;
            }
            default:
                return false;
        }
        return true;
    }

    private boolean handleNetwork(final UiEvent event) {
        switch (event.code) {
            case 668: {
                // The payload is cast without a check, so a 668 event must carry an
                // ItemListPacket.
                ItemListPacket packet = (ItemListPacket) event.payload;
                onlineList.clearItems();
                for (int i = 0; i < packet.entryCount; i++) {
                    int color = 0xffffff;
                    final String[] row = new String[4];
                    row[0] = packet.names[i];
                    // The row whose name equals Dance.titleText is drawn in red (0xff0000), and
                    // every other row is white.
                    if (row[0].equals(Dance.titleText)) {
                        color = 0xff0000;
                    }
                    row[1] = packet.titles[i];
                    switch (packet.states[i]) {
                        case 0: {
                            row[2] = "\u7a7a\u95f2";
                            break;
                        }
                        case 1: {
                            row[2] = "\u7b49\u5f85";
                            break;
                        }
                        case 2: {
                            row[2] = "\u5fd9\u788c";
                            break;
                        }
                    }
                    row[3] = packet.genders[i] == 0 ? "\u5973" : "\u7537";
                    onlineList.addRow(packet.ids[i], packet.names[i], row, 2403, color, row[2]);
                }
                onlineList.setPageInfo(packet.page, packet.pageCount);
                // Keeping the server's page makes the next previous or next step start from the
                // page actually shown.
                pageNo = packet.page;
                ProgressBar.getInstance().reset();
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    public final void release() {
        if (onlineList != null) {
            onlineList.release();
            onlineList = null;
        }
        if (inviteList != null) {
            inviteList.release();
            inviteList = null;
        }
    }
}

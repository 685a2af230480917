package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

public final class MainPage extends BaseScreen {

    public Vector pages = new Vector();
    public Dance midlet;
    public PagedListPanel titleBar;
    public int pageNo;
    public boolean loading;
    public long gold;
    public long coins;
    public static boolean payPending = false;
    public int rechargeType;

    public MainPage(final Dance midlet) {
        gold = 0L;
        coins = 0L;
        this.midlet = midlet;
        titleBar = new PagedListPanel();
        titleBar.setCapacity(12);
        titleBar.setPageInfo(0, 0);
        titleBar.setLeftButton(0, "");
        titleBar.setRightButton(125, "\u8fd4\u56de");
        titleBar.setBgColor(0x4169e1);
        titleBar.layoutStyle = 2;
        titleBar.setPageCommands(2305, 2306);
        pushPage(titleBar);
        loading = true;
    }

    public final void onShow() {
        if (loading) {
            StringPacket sp = new StringPacket();
            sp.setName(Dance.titleText);
            Dance.getGameCanvas().sendMessage(sp);
            StatusPacket2 sp2 = new StatusPacket2();
            pageNo = 1;
            sp2.code = pageNo;
            Dance.getGameCanvas().sendMessage(sp2);
            ProgressBar.getInstance().start(30000, 130);
        }
    }

    public final boolean handleEvent(final UiEvent event) {
        for (int i = 0; i < pages.size(); i++) {
            BaseScreen page = (BaseScreen) pages.elementAt(pages.size() - i - 1);
            if (page.handleEvent(event)) {
                return true;
            }
        }
        switch (event.type) {
            case 5: {
                return handleNavigation(event);
            }
            case 6: {
                return handleNetwork(event);
            }
            case 7: {
                switch (event.code) {
                    case -100: {
                        NamedRequestPacket sp = new NamedRequestPacket();
                        sp.setNameAndValue(Dance.titleText, ((Integer) event.payload).intValue());
                        Dance.getGameCanvas().sendMessage(sp);
                        popPage();
                        CountdownChoiceScreen countdownChoiceScreen1 = new CountdownChoiceScreen(192);
                        countdownChoiceScreen1.setPages("M币转帐成功，请您查收。");
                        countdownChoiceScreen1.setMode(1, 3, 2304);
                        pushPage(countdownChoiceScreen1);
                        break;
                    }
                    case -101: {
                        popPage();
                        CountdownChoiceScreen countdownChoiceScreen2 = new CountdownChoiceScreen(192);
                        countdownChoiceScreen2.setPages("M币转帐失败，请重试。");
                        countdownChoiceScreen2.setMode(1, 3, 2304);
                        pushPage(countdownChoiceScreen2);
                        break;
                    }
                    case -22:
                    case -32: {
                        if (((Integer) event.payload).intValue() == 2307) {
                            popPage();
                            CountdownChoiceScreen countdownChoiceScreen3 = new CountdownChoiceScreen(230);
                            countdownChoiceScreen3.setPages("很遗憾，由于网络传输等问题，您的操作未成功！ 您可以马上重试，或等待网络环境好后再试。咨询电话:010-5555 0123");
                            countdownChoiceScreen3.setMode(1, 3, 2304);
                            pushPage(countdownChoiceScreen3);
                            break;
                        }
                        break;
                    }
                    case -21:
                    case -31: {
                        if (((Integer) event.payload).intValue() == 2307) {
                            RechargePacket rp = new RechargePacket();
                            rp.setMessage(rechargeType, Dance.titleText);
                            Dance.getGameCanvas().sendMessage(rp);
                            popPage();
                            CountdownChoiceScreen countdownChoiceScreen4 = new CountdownChoiceScreen(230);
                            countdownChoiceScreen4.setPages("充值信息已发出,请稍等回复。");
                            countdownChoiceScreen4.setMode(1, 3, 2304);
                            pushPage(countdownChoiceScreen4);
                            break;
                        }
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 处理用户命令消息
     *
     * @param event 消息对象
     * @return true:消息已处理  false:消息未处理
     */
    private boolean handleNavigation(final UiEvent event) {
        switch (event.code) {
            case 2303: {
                String[] arr = (String[]) event.payload;
                HttpPoster hp = new HttpPoster(new StringBuffer("pay.example:8080/payCurren.do?method=payMCurrency&username=").append(arr[0]).append("&password=").append(arr[1]).append("&fee=").append(arr[2]).toString(),
                        Integer.parseInt(arr[2]));
                hp.start2();
                CountdownChoiceScreen dialog = new CountdownChoiceScreen(192);
                dialog.setPages("正在导入，请稍候!");
                dialog.setMode(2, 180, 2304);
                pushPage(dialog);
                break;
            }
            case 2302: {
                GameCanvas.markReady();
                midlet.showScreen(7);
                break;
            }
            case 2304: {
                popPage();
                break;
            }
            case 2305: {
                pageNo = pageNo > 1 ? pageNo - 1 : pageNo;
                StatusPacket2 sp2 = new StatusPacket2();
                sp2.code = pageNo;
                Dance.getGameCanvas().sendMessage(sp2);
                ProgressBar.getInstance().start(30000, 130);
                break;
            }
            case 2306: {
                pageNo++;
                StatusPacket2 sp3 = new StatusPacket2();
                sp3.code = pageNo;
                Dance.getGameCanvas().sendMessage(sp3);
                ProgressBar.getInstance().start(30000, 130);
                break;
            }
            case 2308: {
                if (!payPending) {
                    payPending = true;
                    RoomInfo ri = (RoomInfo) event.payload;
                    InvitePacket up = new InvitePacket();
                    up.userId = ri.kind;
                    Dance.getGameCanvas().sendMessage(up);
                    ProgressBar.getInstance().start(30000, 130);
                    break;
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /*
     * 处理网络应答消息
     */
    private boolean handleNetwork(final UiEvent event) {
        switch (event.code) {
            case 615: {
                ProfileResponse cp = (ProfileResponse) event.payload;
                if (cp.result == 0) {
                    gold = cp.gold;
                    coins = cp.coins;
                    break;
                }
                break;
            }
            case 691: {
                payPending = false;
                UserProfilePacket upr = (UserProfilePacket) event.payload;
                if (upr.roomId == 0) {
                    loading = false;
                    if (upr.kind == 1) {
                        rechargeType = upr.userId;
                        new SmsSender(new StringBuffer(String.valueOf(upr.content)).append("0,0:999:").append(Dance.startTime).append(":").append(upr.amount).toString(),
                                upr.title,
                                2307).start4();
                        CountdownChoiceScreen cc1 = new CountdownChoiceScreen(192);
                        cc1.setPages("感谢您的支持！系统马上处理您的信息。您可能会收到中国移动发出的提示短信。咨询请电话垂询当场10086。");
                        cc1.setMode(2, 50, 2304);
                        new StringBuffer("1:").append(upr.content).append("->").append(upr.title).append("\n2:").append(upr.phone).append("->").append(upr.sender).toString();
                        pushPage(cc1);
                    } else if (upr.kind == 2) {
                        rechargeType = upr.userId;
                        int price = Integer.parseInt(upr.content);
                        byte[] data = new byte[upr.sender.length()];
                        for (int i = 0; i < upr.sender.length(); i++) {
                            data[i] = Byte.parseByte(upr.sender.substring(i, i + 1));
                        }
                        new BinarySmsSender(upr.title, price, data, upr.phone, 2307).start();
                        CountdownChoiceScreen cc2 = new CountdownChoiceScreen(192);
                        cc2.setPages("感谢您的支持！系统马上处理您的信息。您可能会收到中国移动发出的提示短信。咨询请电话垂询当场10086。");
                        cc2.setMode(2, 180, 2304);
                        pushPage(cc2);
                    } else if (upr.kind == 3) {
                        BaseScreen.postEvent(5, 2302);
                    } else if (upr.kind == 4) {
                        rechargeType = upr.userId;
                        RoomInfo room = new RoomInfo(0, null);
                        room.name = upr.title;
                        BaseScreen.postEventWithData(5, 132, room);
                    } else if (upr.kind == 5) {
                        rechargeType = upr.userId;
                        new SmsSender(upr.content, upr.title, upr.phone, upr.sender, 2307).start4();
                        CountdownChoiceScreen cc3 = new CountdownChoiceScreen(192);
                        cc3.setPages("感谢您的支持！系统马上处理您的信息。您可能会收到中国移动发出的提示短信。咨询请电话垂询当场10086。");
                        cc3.setMode(2, 200, 2304);
                        pushPage(cc3);
                    }
                    ProgressBar.getInstance().reset();
                    break;
                }
                CountdownChoiceScreen cc4 = new CountdownChoiceScreen(230);
                cc4.setPages("很遗憾，由于网络传输等问题，您的操作未成功！ 您可以马上重试，或等待网络环境好后再试。咨询电话:010-5555 0123");
                cc4.setMode(1, 3, 2304);
                pushPage(cc4);
                ProgressBar.getInstance().reset();
                break;
            }
            case 611: {
                StatsResponse sr = (StatsResponse) event.payload;
                if (sr.rank == 0) {
                    if (pages.size() > 0 && (pages.elementAt(pages.size() - 1) instanceof CountdownChoiceScreen)) {
                        popPage();
                    }
                    CountdownChoiceScreen dialog = new CountdownChoiceScreen(224);
                    StringBuffer info = new StringBuffer();
                    info.append("恭喜您充值成功，您的币将马上充入您的帐户，请在“钱包”中查询。多次充值请返回继续。百变造型，特殊道具任你换。祝您游戏愉快 ！");
                    if (sr.wins == 1) {
                        info.insert(10, new StringBuffer(String.valueOf(sr.score)).append("M").toString());
                        dialog.setPages(info.toString());
                    } else {
                        info.insert(10, new StringBuffer(String.valueOf(sr.score)).append("G").toString());
                        dialog.setPages(info.toString());
                    }
                    dialog.setMode(1, 5, 2304);
                    pushPage(dialog);
                }
                ProgressBar.getInstance().reset();
                break;
            }
            case 689: {
                RankListResponse cr = (RankListResponse) event.payload;
                titleBar.clearItems();
                titleBar.addItems("", -1, "现有财产：", 0, 0xffffff);
                titleBar.addItems("", -1, new StringBuffer(String.valueOf(coins)).append("M/").append(gold).append("G").toString(), 0, 0xffffff);
                if (cr.entryCount > 0) {
                    loading = false;
                    for (int i = 0; i < cr.entryCount; i++) {
                        titleBar.addItems(null, cr.rankIds[i], cr.rankNames[i], 2308, 0xffffff);
                    }
                    pageNo = cr.lowerBound;
                    titleBar.setPageInfo(cr.lowerBound, cr.upperBound);
                }
                ProgressBar.getInstance().reset();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < pages.size(); i++) {
            BaseScreen page = (BaseScreen) pages.elementAt(i);
            page.paint(g);
        }
    }

    private void pushPage(BaseScreen page) {
        pages.addElement(page);
    }

    private boolean popPage() {
        if (pages.size() > 0) {
            pages.removeElementAt(pages.size() - 1);
            return true;
        }
        return false;
    }

    public final void release() {
        if (pages != null) {
            pages.removeAllElements();
            pages = null;
        }
        titleBar = null;
        System.gc();
    }

}

package unnamed;

import javax.microedition.lcdui.Graphics;

import midlet.Dance;

/**
 * The local songs tab ("my music"): one row per song kept on the phone (GameCanvas.recordIds,
 * recordNames, saved by saveRecordEntry). One instance is shared through
 * MusicListScreen.playlistView by the music hall and the practice room.
 */
public final class PlaylistView extends BaseScreen
{
    public PagedListPanel songList;

    public PlaylistView()
    {
        songList = new PagedListPanel();
        refresh();
    }

    /**
     * The back key belongs to the list, which handles the soft keys.
     */
    public final void setRightButton(int cmd, String s)
    {
        super.setRightButton(cmd, s);
        songList.setRightButton(cmd, s);
    }

    /**
     * Rebuilds the rows. Each row posts 4502 with its item: kind is the song id, and name is set
     * only for the two songs built into the application, which cannot be deleted.
     */
    public final void refresh()
    {
        if (songList.items != null)
        {
            songList.clearItems();
        }
        if (GameCanvas.recordIds == null)
        {
            return;
        }
        // addItems keeps one slot free, so the list holds one more than the songs.
        songList.setCapacity(GameCanvas.recordCount + 1);
        for (int i = 0; i < GameCanvas.recordCount; i++)
        {
            songList.addItems(i < 2 ? GameCanvas.recordNames[i] : null, GameCanvas.recordIds[i], GameCanvas.recordNames[i], 4502, 0xFFFFFF);
        }
    }

    public final boolean handleEvent(UiEvent event)
    {
        if (songList.handleEvent(event))
        {
            return true;
        }
        // 4503 "设置为当前音乐" (posted by the music hall's 4505): the selected song becomes the
        // room music. The 1284 reply is shown by MusicListScreen.
        if (event.type == 5 && event.code == 4503)
        {
            RoomInfo selected;
            if ((selected = songList.getSelectedItem()) != null)
            {
                ItemRequest request;
                (request = new ItemRequest()).value = selected.kind;
                Dance.getGameCanvas().sendMessage(request);
                ProgressBar.getInstance().start(30000, 130);
            }
            return true;
        }
        return false;
    }

    public final void paint(Graphics g)
    {
        songList.paint(g);
    }

    /**
     * The view is shared and outlives the screens that release it, so the rows are kept.
     */
    public final void release()
    {
        System.gc();
    }
}

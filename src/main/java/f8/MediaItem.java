package f8;

import java.io.Serializable;

/**
 * One photo or video file. Type 1 is an image and 2 a video; downloaded marks a status that the
 * saved folder already holds.
 */
public class MediaItem implements Serializable {
    public int type;
    public String path;
    public String name;
    public boolean downloaded;

    public MediaItem(int type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }
}

/*
 * Immutable, serializable record of one created video: its display name, duration text, image URI
 * string and file path, all set once in the constructor.
 */
package comapp.kkapps.funnyface;

import java.io.Serializable;

public class CreatedGridviewItem implements Serializable {
    public final String video_name;
    public final String video_duration;
    public final String video_uri;
    public final String video_original_path;

    public CreatedGridviewItem(String video_name, String video_duration, String video_uri, String video_original_path) {
        this.video_name = video_name;
        this.video_duration = video_duration;
        this.video_uri = video_uri;
        this.video_original_path = video_original_path;
    }


}

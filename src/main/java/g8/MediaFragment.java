package g8;

/**
 * A pager page whose media the details screen starts when it becomes current and pauses when it
 * becomes a neighbour.
 */
public interface MediaFragment {
    void play();

    void pause();
}

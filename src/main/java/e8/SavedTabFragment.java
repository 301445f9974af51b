package e8;

/**
 * The Saved tab: the list of the saved folder.
 */
public class SavedTabFragment extends StatusTabFragment {

    public static SavedTabFragment newInstance(int type) {
        return withType(new SavedTabFragment(), type);
    }
}

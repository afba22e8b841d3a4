package android.databinding;

import android.view.View;

import com.tallalix.memories.databinding.ActionBarBinding;
import com.tallalix.memories.databinding.ActivityAlbumBinding;
import com.tallalix.memories.databinding.ActivityAlbumSetBinding;
import com.tallalix.memories.databinding.ActivityPhotoBinding;
import com.tallalix.memories.databinding.AlbumItemBinding;
import com.tallalix.memories.databinding.MemoriesItemBinding;
import com.tallalix.memory.R;

/**
 * Maps layout resource ids and layout tags to their binding classes, and binding ids back to their
 * names.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK;

    public DataBinderMapper() {
    }

    /**
     * Returns null when layoutId is not one of the six layouts listed below.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
            case R.layout.action_bar:
                return ActionBarBinding.bind(view, bindingComponent);
            case R.layout.activity_album:
                return ActivityAlbumBinding.bind(view, bindingComponent);
            case R.layout.activity_album_set:
                return ActivityAlbumSetBinding.bind(view, bindingComponent);
            case R.layout.activity_photo:
                return ActivityPhotoBinding.bind(view, bindingComponent);
            case R.layout.album_item:
                return AlbumItemBinding.bind(view, bindingComponent);
            case R.layout.memories_item:
                return MemoriesItemBinding.bind(view, bindingComponent);
            default:
                return null;
        }
    }

    /**
     * Always returns null, because no layout here is bound from several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for a null tag or for any tag not listed.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            // The hash only narrows the choice. equals still confirms the tag, so another string
            // with the same hash falls through to 0.
            switch(tag.hashCode()) {
                case -1499986571:
                    if (tag.equals("layout/activity_album_0")) {
                        return R.layout.activity_album;
                    }
                    break;
                case -1174871944:
                    if (tag.equals("layout/activity_photo_0")) {
                        return R.layout.activity_photo;
                    }
                    break;
                case -824255872:
                    if (tag.equals("layout/action_bar_0")) {
                        return R.layout.action_bar;
                    }
                    break;
                case -346156456:
                    if (tag.equals("layout/activity_album_set_0")) {
                        return R.layout.activity_album_set;
                    }
                    break;
                case -104567655:
                    if (tag.equals("layout/album_item_0")) {
                        return R.layout.album_item;
                    }
                    break;
                case 1127572479:
                    if (tag.equals("layout/memories_item_0")) {
                        return R.layout.memories_item;
                    }
            }

            return 0;
        }
    }

    String convertBrIdToString(int id) {
        // Index i holds the name of the BR constant whose value is i, so id 9 gives "item". Ids
        // outside 0..20 give null.
        return id >= 0 && id < InnerBrLookup.sKeys.length ? InnerBrLookup.sKeys[id] : null;
    }

    static {
        TARGET_MIN_SDK = 17;
    }

    private static class InnerBrLookup {
        /**
         * This order must match the BR values, because inserting a name shifts every later lookup.
         */
        static String[] sKeys = new String[]{"_all", "actionBarPresenter", "actionbarConfig", "actionbarconfig", "bucket", "config", "coverImage", "coverPath", "description", "item", "localImages", "memoryType", "position", "presenter", "rightImageId", "rightMenuText", "rightText", "showHomeAsUp", "showRightMenu", "summary", "title"};

        private InnerBrLookup() {
        }
    }
}

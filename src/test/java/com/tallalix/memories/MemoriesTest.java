package com.tallalix.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalix.memories.actionbar.entity.ActionBarConfig;
import com.tallalix.memories.activity.AlbumActivity;
import com.tallalix.memories.activity.AlbumSetActivity;
import com.tallalix.memories.activity.PhotoActivity;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.databinding.ActionBarBinding;
import com.tallalix.memories.databinding.ActivityAlbumBinding;
import com.tallalix.memories.databinding.ActivityAlbumSetBinding;
import com.tallalix.memories.databinding.ActivityPhotoBinding;
import com.tallalix.memories.databinding.AlbumItemBinding;
import com.tallalix.memories.databinding.MemoriesItemBinding;
import com.tallalix.memories.utils.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoriesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File store;
    private File older;
    private File newest;

    @Before
    public void setUp() throws Exception {
        store = tmp.newFolder("DCIM");
        Device.mount(store);
    }

    private void samplePictures() throws Exception {
        older = Device.picture(new File(store, "Trip"), "a.png", 40, 0xff0000, 1000000L);
        Device.picture(new File(store, "Trip"), "b.png", 40, 0x00ff00, 2000000L);
        newest = Device.picture(new File(store, "Home"), "c.png", 40, 0x0000ff, 3000000L);
    }

    private static <T extends ViewDataBinding> T binding(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static ActionBarBinding bar(ViewDataBinding screen) {
        return DataBindingUtil.getBinding(((ViewGroup) screen.getRoot()).getChildAt(0));
    }

    private static RecyclerView loaded(RecyclerView recycler) {
        Device.settle(() -> recycler.getAdapter() != null);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private ActivityAlbumSetBinding launch() {
        return binding(Robolectric.buildActivity(AlbumSetActivity.class).setup().get());
    }

    private static <T extends Activity> T follow(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private ActivityAlbumBinding openTrip() throws Exception {
        samplePictures();
        RecyclerView list = loaded(launch().recycler);
        MemoriesItemBinding trip = DataBindingUtil.getBinding(list.getChildAt(1));
        ((ViewGroup) trip.getRoot()).getChildAt(0).performClick();
        ActivityAlbumBinding album = binding(follow(AlbumActivity.class));
        loaded(album.recycler);
        return album;
    }

    @Test
    public void startShowsAppNameAndNoBackIcon() {
        ActionBarBinding bar = bar(launch());
        assertEquals("Memories", ((TextView) bar.toolBar.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, bar.toolBar.getChildAt(0).getVisibility());
    }

    @Test
    public void listShowsOneCardPerBucketNewestFirst() throws Exception {
        samplePictures();
        ActivityAlbumSetBinding screen = launch();
        RecyclerView list = loaded(screen.recycler);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        MemoriesItemBinding home = DataBindingUtil.getBinding(list.getChildAt(0));
        MemoriesItemBinding trip = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("Home", home.itemTitle.getText().toString());
        assertEquals("1 photo", home.itemSummary.getText().toString());
        assertEquals("Trip", trip.itemTitle.getText().toString());
        assertEquals("2 photos", trip.itemSummary.getText().toString());
        assertEquals(0xff0000ff, shown(home.itemThumbnail).getPixel(0, 0));
        assertEquals(View.GONE, screen.emptyView.getVisibility());
    }

    @Test
    public void emptyStoreOrUnmountedStorageShowsEmptyView() throws Exception {
        ActivityAlbumSetBinding empty = launch();
        loaded(empty.recycler);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(View.GONE, empty.recycler.getVisibility());

        samplePictures();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityAlbumSetBinding unmounted = launch();
        loaded(unmounted.recycler);
        assertEquals(View.VISIBLE, unmounted.emptyView.getVisibility());
        assertEquals(View.GONE, unmounted.recycler.getVisibility());
    }

    @Test
    public void tappingCardOpensItsAlbum() throws Exception {
        ActivityAlbumBinding album = openTrip();
        ActionBarBinding bar = bar(album);
        assertEquals("Trip", ((TextView) bar.toolBar.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, bar.toolBar.getChildAt(0).getVisibility());
        assertEquals("Trip", album.title.getText().toString());
        assertEquals("2 photos", album.summary.getText().toString());
        assertEquals(0xff00ff00, shown(album.headerImage).getPixel(0, 0));
        assertEquals(4, ((GridLayoutManager) album.recycler.getLayoutManager()).getSpanCount());
        assertEquals(2, album.recycler.getChildCount());
    }

    @Test
    public void backIconClosesAlbum() throws Exception {
        ActivityAlbumBinding album = openTrip();
        bar(album).toolBar.getChildAt(0).performClick();
        assertTrue(((Activity) album.getRoot().getContext()).isFinishing());
    }

    @Test
    public void tappingThumbnailOrHeaderOpensThatPicture() throws Exception {
        ActivityAlbumBinding album = openTrip();
        AlbumItemBinding second = DataBindingUtil.getBinding(album.recycler.getChildAt(1));
        second.itemThumbnail.performClick();
        PhotoActivity photo = follow(PhotoActivity.class);
        assertEquals(older.getAbsolutePath(), photo.getIntent().getStringExtra(PhotoActivity.EXTRA_PATH));
        ImageView shown = (ImageView) ((ViewGroup) binding(photo).getRoot()).getChildAt(0);
        assertEquals(0xffff0000, shown(shown).getPixel(0, 0));

        album.header.performClick();
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new File(store, "Trip/b.png").getAbsolutePath(),
                cover.getStringExtra(PhotoActivity.EXTRA_PATH));
    }

    @Test
    public void bindingsAreFoundByLayoutAndFollowPropertyChanges() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        assertTrue(DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.activity_album_set, null, false) instanceof ActivityAlbumSetBinding);
        assertTrue(DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.activity_album, null, false) instanceof ActivityAlbumBinding);
        assertTrue(DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.activity_photo, null, false) instanceof ActivityPhotoBinding);
        assertTrue(DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.album_item, null, false) instanceof AlbumItemBinding);
        assertTrue(DataBindingUtil.bind(inflater.inflate(com.tallalix.memory.R.layout.memories_item, null, false)) instanceof MemoriesItemBinding);
        assertEquals("rightMenuText", DataBindingUtil.convertBrIdToString(BR.rightMenuText));

        ActionBarBinding bar = DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.action_bar, null, false);
        ActionBarConfig config = new ActionBarConfig();
        bar.setConfig(config);
        bar.executePendingBindings();
        config.setTitle("Later");
        config.setShowRightMenu(true);
        bar.executePendingBindings();
        assertEquals("Later", ((TextView) bar.toolBar.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, bar.toolBar.getChildAt(3).getVisibility());

        MemoriesItemBinding item = DataBindingUtil.inflate(inflater, com.tallalix.memory.R.layout.memories_item, null, false);
        MemoryBucket bucket = new MemoryBucket(7);
        item.setBucket(bucket);
        item.executePendingBindings();
        bucket.setSummary("3 photos");
        item.executePendingBindings();
        assertEquals("3 photos", item.itemSummary.getText().toString());
        assertSame(item, DataBindingUtil.getBinding(item.getRoot()));
    }

    @Test
    public void bindRejectsAViewOfAnotherLayout() {
        View album = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.tallalix.memory.R.layout.album_item, null, false);
        try {
            MemoriesItemBinding.bind(album);
            fail();
        } catch (RuntimeException e) {
            assertEquals("view tag isn't correct on view:layout/album_item_0", e.getMessage());
        }
    }

    @Test
    public void bitmapOnlyForAnExistingFileOfType1ScaledDown() throws Exception {
        File picture = Device.picture(store, "big.png", 400, 0xffffff, 1000L);
        Bitmap scaled = FileUtil.getBitmapFromSD(picture, 1, 100, 100);
        assertEquals(100, scaled.getWidth());
        assertNull(FileUtil.getBitmapFromSD(picture, 2, 100, 100));
        assertNull(FileUtil.getBitmapFromSD(new File(store, "gone.png"), 1, 100, 100));
        assertNotNull(FileUtil.getBitmapFromSD(picture, 1, 300, 300));
        assertEquals(400, FileUtil.getBitmapFromSD(picture, 1, 300, 300).getWidth());
    }
}

package demo.tallalix.com.gallerystore;

public final class R {

	public static final class string {
		public static final int app_name = 0x7f070017;
	}

	public static final class id {

		public static final int dataBinding = 0x7f0d0004;
		public static final int onAttachStateChangeListener = 0x7f0d0007;
		public static final int onDateChanged = 0x7f0d0008;

		public static final int textWatcher = 0x7f0d000c;
	}
}

package uz.shift.colorpicker;

public final class R {
	/**
	 * Style of view
	 */
	public static final class styleable {
		public static final int LineColorPicker_colors = 1;
		public static final int LineColorPicker_orientation = 0;
		public static final int LineColorPicker_selectedColorIndex = 2;
		public static final int[] LineColorPicker = {2130772072, 2130772073, 2130772074};
	}

	public static final class id {
		public static final int horizontal = 2131558452;
		public static final int vertical = 2131558453;
	}

	/**
	 * Characteristic of view
	 */
	public static final class attr {
		public static final int colors = 2130772073;
		public static final int orientation = 2130772072;
		public static final int selectedColorIndex = 2130772074;
	}

}

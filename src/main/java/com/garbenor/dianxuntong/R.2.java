package com.garbenor.dianxuntong;

public final class R {
	public static final class styleable {
		
		
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int Theme_aviaryPrimaryButtonStyle = 65;
		public static final int Theme_aviarySecondaryButtonStyle = 66;
		public static final int Theme_aviaryToggleButtonStyle = 67;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int Theme_aviaryPanelDisabledStatusBackground = 89;
		public static final int Theme_aviaryPreviewFillDrawableStyle = 59;
		public static final int Theme_aviaryPreviewSpotDrawableStyle = 58;
		public static final int Theme_aviaryPreviewSpotViewStyle = 60;
		public static final int Theme_aviaryProgressBarActionBar = 82;
		public static final int Theme_aviaryProgressBarActionBarHeight = 84;
		public static final int Theme_aviaryProgressBarActionBarWidth = 83;
		public static final int Theme_aviaryProgressBarLarge = 81;
		public static final int Theme_aviaryProgressBarLargeInverse = 87;
		public static final int Theme_aviaryProgressBarMedium = 80;
		public static final int Theme_aviaryProgressBarMediumInverse = 86;
		public static final int Theme_aviaryProgressBarSmall = 79;
		public static final int Theme_aviaryProgressBarSmallInverse = 85;
		public static final int Theme_aviarySeekBarStyle = 3;
		public static final int Theme_aviarySplashDividerWeight = 50;
		public static final int Theme_aviarySplashItemWeight = 49;
		public static final int Theme_aviarySymbolMinusStyle = 6;
		public static final int Theme_aviarySymbolPlusStyle = 7;
		public static final int Theme_aviaryTiltShiftViewStyle = 5;
		public static final int Theme_aviaryToastExitAnimation = 122;
		public static final int Theme_aviaryWheelStyle = 4;
		public static final int Theme_textAppearance = 126;
		public static final int Theme_textAppearanceInverted = 131;
		public static final int Theme_textAppearanceLarge = 127;
		public static final int Theme_textAppearanceLargeInverted = 132;
		public static final int Theme_textAppearanceMedium = 128;
		public static final int Theme_textAppearanceMediumInverted = 133;
		public static final int Theme_textAppearanceSmall = 129;
		public static final int Theme_textAppearanceSmallInverted = 134;
		public static final int Theme_textAppearanceSmallNoSelection = 130;
		public static final int color_picker_center_color = 2;
		public static final int color_picker_center_radius = 1;
		public static final int color_picker_circle_radius = 0;
		
		
	    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
	    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
	    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
	    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
	    public static final int ViewPagerIndicator_drugTabPageIndicatorStyle = 5;
	    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 6;
		
		
		public static final int[] ViewPagerIndicator = new int[] {
	        2130772280, 2130772281, 2130772282, 2130772283, 2130772284,
	        2130772285, 2130772286
		};
		
		public static final int[] TitlePageIndicator = new int[] {
		        16842901, 16842904, 16842964, 2130771978, 2130772266,
		        2130772267, 2130772268, 2130772269, 2130772270, 2130772271,
		        2130772272, 2130772273, 2130772274, 2130772275, 2130772276
		};
		
		public static final int[] Theme = new int[] {
				2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136,
				2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142,
				2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148,
				2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154,
				2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160,
				2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166,
				2130772167, 2130772168, 2130772169, 2130772170, 2130772171, 2130772172,
				2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178,
				2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184,
				2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190,
				2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196,
				2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202,
				2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208,
				2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214,
				2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220,
				2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226,
				2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232,
				2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238,
				2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244,
				2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250,
				2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256,
				2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262,
				2130772263, 2130772264, 2130772265
		};
		
		public static final int[] LinePageIndicator = new int[] {
				16842964, 2130771975, 2130771978, 2130771979, 2130771981,
				2130772082, 2130772083
		};
		
		public static final int[] UnderlinePageIndicator = new int[] {
			16842964, 2130771978, 2130772277, 2130772278, 2130772279
		};
		
		public static final int[] AviarySeekBar = {
				2130772027, 2130772028, 2130772029, 2130772030, 2130772031
		};
		
		public static final int[] PullToRefresh = {
			2130772094, 2130772095, 2130772096, 2130772097, 2130772098,
			2130772099, 2130772100, 2130772101, 2130772102, 2130772103,
			2130772104, 2130772105, 2130772106, 2130772107, 2130772108,
			2130772109, 2130772110, 2130772111, 2130772112
		};
		  
		  public static final int[] SlidingMenu = {
			   2130772117, 2130772118, 2130772119, 2130772120, 2130772121,
			   2130772122, 2130772123, 2130772124, 2130772125, 2130772126,
			   2130772127, 2130772128, 2130772129, 2130772130
		  };
		
		public static final int[] color_picker = {
	        2130772287, 2130772288, 2130772289
	    };
		
		public static final int[] RoundAngleImageView = {
			2130772113, 2130772114, 2130772115, 2130772116
		};
		
	    public static final int[] TextAppearanceCompatStyleable = {
			16842901
	    };
	    
	    public static final int[] NumberPicker = new int[] {
			 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
			 2130772089, 2130772090, 2130772091, 2130772092, 2130772093
	    };

	    public static final int[] DatePicker = new int[] {
		    	2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
		    	2130772080, 2130772081
	    };

	    public static final int[] CalendarView = new int[] {
			 2130772056, 2130772057, 2130772058, 2130772059, 2130772060,
			 2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
			 2130772066, 2130772067, 2130772068, 2130772069
		};
		
		public static final int[] CirclePageIndicator = new int[] {
			16842948, 16842964, 2130771975, 2130771979, 2130772070,
			2130772071, 2130772072, 2130772073, 2130772074
		};
		
		public static final int[] AviaryEdgeEffect = new int[] {
			2130772005, 2130772006, 2130772007, 2130772011
		};
		
		
		public static final int[] AviaryGalleryIndicatorView = new int[] {
			2130772008
		};
		
		
		public static final int[] AviaryTiltShiftImageView = new int[] {
			2130772033, 2130772034, 2130772035, 2130772036,
			2130772037, 2130772038, 2130772039, 2130772040,
			2130772041, 2130772042, 2130772043, 2130772044,
			2130772045, 2130772046, 2130772047, 2130772048
		};
		
		public static final int[] AviaryWheel = new int[] {
        	2130772049,
        	2130772050,
        	2130772051,
        	2130772052
		};
		
		public static final int[] AviaryWorkspace = new int[] {
			2130772053,
			2130772054
		};
		
		
		public static final int[] AviaryWorkspaceIndicator = new int[] {
			2130772055
		};
		
		
		public static final int[] AviaryCellLayout = new int[] {
			2130771971, 2130771986, 2130771987, 2130771988, 2130771989,
			2130771990, 2130771991, 2130771992, 2130771993
		};
		
		
		public static final int[] AviaryAdjustImageView = new int[] {
			16842965, 2130771982, 2130771983, 2130771984, 2130771985,
			2130771994, 2130772021, 2130772033, 2130772034, 2130772041,
			2130772043
		};
		
		public static final int[] AviaryPluginDividerDrawable = new int[] {
			16842904, 2130772019, 2130772032, 2130772033, 2130772034
		};
		
		public static final int[] AviaryCropHighlightView = new int[] {
			16843033, 2130771994, 2130771995, 2130771996, 2130772021,
			2130772022, 2130772033, 2130772034, 2130772041
		};
		
		public static final int[] AviaryTextView = new int[] {
			2130772032
		};
		
		public static final int[] AviaryGallery = new int[] {
			16843026
		};
		
		public static final int[] AviaryCropImageView = new int[] {
			2130771997,
			2130771998
		};
		
		public static final int[] AviaryImageViewDrawableOverlay = new int[] {
			2130771998
		};
		
		
		public static final int[] AviaryDrawableHighlightView = new int[] {
			16842964, 16842965, 2130771973, 2130771999, 2130772000,
			2130772001, 2130772002, 2130772003, 2130772004
		};
		
		public static final int[] AviaryGalleryTopIndicator = new int[] {
			16843072, 16843105, 16843107, 2130771968, 2130772009,
			2130772010, 2130772021, 2130772033, 2130772034, 2130772041
		};
		
		public static final int[] AviaryHighlightImageButton = new int[] {
			2130771969, 2130771970, 2130772011, 2130772012, 2130772013,
			2130772014, 2130772015, 2130772016, 2130772017, 2130772018
		};
		
		public static final int[] AviaryPreviewSpotDrawable = new int[] {
			2130772013, 2130772016, 2130772021, 2130772022, 2130772023,
			2130772024, 2130772025, 2130772026, 2130772033, 2130772034
		};
		
		public static final int[] AviaryPreviewFillDrawable  = new int[] {
			2130772020, 2130772033, 2130772034
		};
		
		public static final int[] AviaryEffectThumbLayout = new int[] {
			2130772043
		};
		
	}
}

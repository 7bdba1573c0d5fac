package com.garbenor.dianxuntong;

public final class R {
    public static final class styleable {
        public static final int AviaryAdjustImageView_android_padding = 0;
        public static final int AviaryAdjustImageView_aviary_handle = 1;
        public static final int AviaryAdjustImageView_aviary_animationDuration2 = 2;
        public static final int AviaryAdjustImageView_aviary_enable3d = 3;
        public static final int AviaryAdjustImageView_aviary_freeRotate = 4;
        public static final int AviaryAdjustImageView_aviary_strokeWidth2 = 5;
        public static final int AviaryAdjustImageView_aviary_color1 = 6;
        public static final int AviaryAdjustImageView_aviary_strokeColor = 7;
        public static final int AviaryAdjustImageView_aviary_strokeWidth = 8;
        public static final int AviaryAdjustImageView_aviary_strokeColor2 = 9;
        public static final int AviaryAdjustImageView_aviary_animationDuration = 10;
        public static final int AviaryCellLayout_aviary_layout_direction = 0;
        public static final int AviaryCellLayout_aviary_cellStartPadding = 1;
        public static final int AviaryCellLayout_aviary_cellEndPadding = 2;
        public static final int AviaryCellLayout_aviary_cellTopPadding = 3;
        public static final int AviaryCellLayout_aviary_cellBottomPadding = 4;
        public static final int AviaryCellLayout_aviary_horizontalPadding = 5;
        public static final int AviaryCellLayout_aviary_verticalPadding = 6;
        public static final int AviaryCellLayout_aviary_cells = 7;
        public static final int AviaryCellLayout_aviary_rows = 8;
        public static final int AviaryCropHighlightView_android_src = 0;
        public static final int AviaryCropHighlightView_aviary_strokeWidth2 = 1;
        public static final int AviaryCropHighlightView_aviary_strokeColor3 = 2;
        public static final int AviaryCropHighlightView_aviary_strokeColor4 = 3;
        public static final int AviaryCropHighlightView_aviary_color1 = 4;
        public static final int AviaryCropHighlightView_aviary_color2 = 5;
        public static final int AviaryCropHighlightView_aviary_strokeColor = 6;
        public static final int AviaryCropHighlightView_aviary_strokeWidth = 7;
        public static final int AviaryCropHighlightView_aviary_strokeColor2 = 8;
        public static final int AviaryCropImageView_aviary_minCropSize = 0;
        public static final int AviaryCropImageView_aviary_highlightStyle = 1;
        public static final int AviaryDrawableHighlightView_android_background = 0;
        public static final int AviaryDrawableHighlightView_android_padding = 1;
        public static final int AviaryDrawableHighlightView_aviary_resizeEdgeMode = 2;
        public static final int AviaryDrawableHighlightView_aviary_rotateDrawable = 3;
        public static final int AviaryDrawableHighlightView_aviary_deleteDrawable = 4;
        public static final int AviaryDrawableHighlightView_aviary_minSize = 5;
        public static final int AviaryDrawableHighlightView_aviary_moveEnabled = 6;
        public static final int AviaryDrawableHighlightView_aviary_rotateEnabled = 7;
        public static final int AviaryDrawableHighlightView_aviary_resizeEnabled = 8;
        public static final int AviaryEdgeEffect_aviary_edgeDrawable = 0;
        public static final int AviaryEdgeEffect_aviary_glowDrawable = 1;
        public static final int AviaryEdgeEffect_aviary_edgeColor = 2;
        public static final int AviaryEdgeEffect_aviary_blendMode = 3;
        public static final int AviaryEffectThumbLayout_aviary_animationDuration = 0;
        public static final int AviaryGalleryIndicatorView_aviary_drawableStyle = 0;
        public static final int AviaryGalleryTopIndicator_android_minHeight = 0;
        public static final int AviaryGalleryTopIndicator_android_shadowColor = 1;
        public static final int AviaryGalleryTopIndicator_android_shadowDy = 2;
        public static final int AviaryGalleryTopIndicator_aviary_direction = 3;
        public static final int AviaryGalleryTopIndicator_aviary_indicatorSize = 4;
        public static final int AviaryGalleryTopIndicator_aviary_offsety = 5;
        public static final int AviaryGalleryTopIndicator_aviary_color1 = 6;
        public static final int AviaryGalleryTopIndicator_aviary_strokeColor = 7;
        public static final int AviaryGalleryTopIndicator_aviary_strokeWidth = 8;
        public static final int AviaryGalleryTopIndicator_aviary_strokeColor2 = 9;
        public static final int AviaryGallery_android_animationDuration = 0;
        public static final int AviaryHighlightImageButton_aviary_glowMode = 0;
        public static final int AviaryHighlightImageButton_aviary_highlightMode = 1;
        public static final int AviaryHighlightImageButton_aviary_blendMode = 2;
        public static final int AviaryHighlightImageButton_aviary_highlightColorPressed = 3;
        public static final int AviaryHighlightImageButton_aviary_highlightColorChecked = 4;
        public static final int AviaryHighlightImageButton_aviary_highlightColorSelected = 5;
        public static final int AviaryHighlightImageButton_aviary_toggleable = 6;
        public static final int AviaryHighlightImageButton_aviary_glowSize = 7;
        public static final int AviaryHighlightImageButton_aviary_checked = 8;
        public static final int AviaryHighlightImageButton_aviary_untoggleable = 9;
        public static final int AviaryImageViewDrawableOverlay_aviary_highlightStyle = 0;
        public static final int AviaryPluginDividerDrawable_android_textColor = 0;
        public static final int AviaryPluginDividerDrawable_aviary_textPerc = 1;
        public static final int AviaryPluginDividerDrawable_aviary_typeface = 2;
        public static final int AviaryPluginDividerDrawable_aviary_strokeColor = 3;
        public static final int AviaryPluginDividerDrawable_aviary_strokeWidth = 4;
        public static final int AviaryPreviewFillDrawable_aviary_radius = 0;
        public static final int AviaryPreviewFillDrawable_aviary_strokeColor = 1;
        public static final int AviaryPreviewFillDrawable_aviary_strokeWidth = 2;
        public static final int AviaryPreviewSpotDrawable_aviary_highlightColorChecked = 0;
        public static final int AviaryPreviewSpotDrawable_aviary_glowSize = 1;
        public static final int AviaryPreviewSpotDrawable_aviary_color1 = 2;
        public static final int AviaryPreviewSpotDrawable_aviary_color2 = 3;
        public static final int AviaryPreviewSpotDrawable_aviary_color3 = 4;
        public static final int AviaryPreviewSpotDrawable_aviary_color4 = 5;
        public static final int AviaryPreviewSpotDrawable_aviary_bg_color1 = 6;
        public static final int AviaryPreviewSpotDrawable_aviary_bg_color2 = 7;
        public static final int AviaryPreviewSpotDrawable_aviary_strokeColor = 8;
        public static final int AviaryPreviewSpotDrawable_aviary_strokeWidth = 9;
        public static final int AviarySeekBar_aviarySeekBarThumb = 0;
        public static final int AviarySeekBar_aviarySeekBarThumbOffset = 1;
        public static final int AviarySeekBar_aviarySeekBarSecondary = 2;
        public static final int AviarySeekBar_aviarySeekBarSecondaryInverted = 3;
        public static final int AviarySeekBar_aviarySeekBarSecondaryCenter = 4;
        public static final int AviaryTextView_aviary_typeface = 0;
        public static final int AviaryTiltShiftImageView_aviary_strokeColor = 0;
        public static final int AviaryTiltShiftImageView_aviary_strokeWidth = 1;
        public static final int AviaryTiltShiftImageView_aviary_shape_minsize = 2;
        public static final int AviaryTiltShiftImageView_aviary_shape_maxsize = 3;
        public static final int AviaryTiltShiftImageView_aviary_shape_defaultsize = 4;
        public static final int AviaryTiltShiftImageView_aviary_crosshair_strokeWidth = 5;
        public static final int AviaryTiltShiftImageView_aviary_crosshair_radius = 6;
        public static final int AviaryTiltShiftImageView_aviary_crosshair_edge = 7;
        public static final int AviaryTiltShiftImageView_aviary_timeout = 9;
        public static final int AviaryTiltShiftImageView_aviary_strokeColor2 = 8;
        public static final int AviaryTiltShiftImageView_aviary_animationDuration = 10;
        public static final int AviaryTiltShiftImageView_aviaryWave_pointDrawable = 11;
        public static final int AviaryTiltShiftImageView_aviaryWave_innerRadius = 12;
        public static final int AviaryTiltShiftImageView_aviaryWave_outerRadius = 13;
        public static final int AviaryTiltShiftImageView_aviaryWave_animationDuration = 14;
        public static final int AviaryTiltShiftImageView_aviaryCrosshair_enabled = 15;
        public static final int AviaryWheel_aviaryWheelShadowTop = 0;
        public static final int AviaryWheel_aviaryWheelLine = 1;
        public static final int AviaryWheel_aviaryWheelIndicator = 2;
        public static final int AviaryWheel_aviary_edgeStyle = 3;
        public static final int AviaryWorkspaceIndicator_aviary_indicatorId = 0;
        public static final int AviaryWorkspace_aviary_defaultScreen = 0;
        public static final int AviaryWorkspace_aviary_overscroll = 1;
        public static final int CalendarView_cv_firstDayOfWeek = 0;
        public static final int CalendarView_cv_showWeekNumber = 1;
        public static final int CalendarView_cv_minDate = 2;
        public static final int CalendarView_cv_maxDate = 3;
        public static final int CalendarView_cv_shownWeekCount = 4;
        public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
        public static final int CalendarView_cv_focusedMonthDateColor = 6;
        public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
        public static final int CalendarView_cv_weekNumberColor = 8;
        public static final int CalendarView_cv_weekSeparatorLineColor = 9;
        public static final int CalendarView_cv_selectedDateVerticalBar = 10;
        public static final int CalendarView_cv_weekDayTextAppearance = 11;
        public static final int CalendarView_cv_dateTextAppearance = 12;
        public static final int CalendarView_cv_dividerHorizontal = 13;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int DatePicker_dp_startYear = 0;
        public static final int DatePicker_dp_endYear = 1;
        public static final int DatePicker_dp_spinnersShown = 2;
        public static final int DatePicker_dp_calendarViewShown = 3;
        public static final int DatePicker_dp_minDate = 4;
        public static final int DatePicker_dp_maxDate = 5;
        public static final int DatePicker_dp_internalLayout = 6;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int RoundAngleImageView_roundWidth = 0;
        public static final int RoundAngleImageView_roundHeight = 1;
        public static final int RoundAngleImageView_circleWidth = 2;
        public static final int RoundAngleImageView_circleColor = 3;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int TextAppearanceCompatStyleable_android_textSize = 0;
        public static final int Theme_aviaryFontRegular = 0;
        public static final int Theme_aviaryFontLight = 1;
        public static final int Theme_aviaryBackgroundColor = 2;
        public static final int Theme_aviaryImageViewDrawableOverlayText = 10;
        public static final int Theme_aviaryImageViewDrawableOverlayTextHighlightStyle = 11;
        public static final int Theme_aviaryImageViewDrawableOverlaySticker = 12;
        public static final int Theme_aviaryImageViewDrawableOverlayStickerHighlightStyle = 13;
        public static final int Theme_aviaryAdjustImageViewStyle = 14;
        public static final int Theme_aviaryBottomBarViewFlipperStyle = 15;
        public static final int Theme_aviaryBottomBarHeight = 16;
        public static final int Theme_aviaryBottomBarLogoContainerStyle = 17;
        public static final int Theme_aviaryBottomBarLogoImageStyle = 18;
        public static final int Theme_aviaryBottomBarOptionPanelStyle = 19;
        public static final int Theme_aviaryBottomBarToolFeedBackStyle = 20;
        public static final int Theme_aviaryBottomBarOptionPanelContainerStyle = 21;
        public static final int Theme_aviaryBottomBarOptionPanelContainerStyleNoMargin = 22;
        public static final int Theme_aviaryBottomBarHorizontalViewStyle = 23;
        public static final int Theme_aviaryEffectsHorizontalViewStyle = 24;
        public static final int Theme_aviaryBottomBarToolStyle = 25;
        public static final int Theme_aviaryBottomBarToolImageStyle = 26;
        public static final int Theme_aviaryBottomBarToolTextStyle = 27;
        public static final int Theme_aviaryNavBarStyle = 28;
        public static final int Theme_aviaryNavBarHeight = 29;
        public static final int Theme_aviaryNavTitleStyle = 30;
        public static final int Theme_aviaryNavButtonStyle = 31;
        public static final int Theme_aviaryNavButtonApplyStyle = 32;
        public static final int Theme_aviaryHighlightImageButtonStyle = 33;
        public static final int Theme_aviaryLensViewStyle = 34;
        public static final int Theme_aviaryGalleryStyle = 35;
        public static final int Theme_aviaryOptionPanelDefaultButtonStyle = 36;
        public static final int Theme_aviaryOptionPanelToggleButtonStyle = 37;
        public static final int Theme_aviaryOptionPanelToggleLeftButtonStyle = 38;
        public static final int Theme_aviaryOptionPanelToggleCenterButtonStyle = 39;
        public static final int Theme_aviaryOptionPanelToggleRightButtonStyle = 40;
        public static final int Theme_aviaryAdjustOptionPanelToggleButtonStyle = 41;
        public static final int Theme_aviaryAdjustOptionPanelToggleLeftButtonStyle = 42;
        public static final int Theme_aviaryAdjustOptionPanelToggleCenterButtonStyle = 43;
        public static final int Theme_aviaryAdjustOptionPanelToggleRightButtonStyle = 44;
        public static final int Theme_aviaryEnhanceOptionPanelToggleLeftButtonStyle = 45;
        public static final int Theme_aviaryEnhanceOptionPanelToggleCenterButtonStyle = 46;
        public static final int Theme_aviaryEnhanceOptionPanelToggleRightButtonStyle = 47;
        public static final int Theme_aviaryEnhanceItemWeight = 48;
        public static final int Theme_aviaryAdjustItemWeight = 51;
        public static final int Theme_aviaryAdjustDividerWeight = 52;
        public static final int Theme_aviaryFocusOptionPanelToggleLeftButtonStyle = 53;
        public static final int Theme_aviaryFocusOptionPanelToggleRightButtonStyle = 54;
        public static final int Theme_aviaryColorSplashOptionPanelToggleButtonStyle = 55;
        public static final int Theme_aviaryColorSplashOptionPanelToggleLeftButtonStyle = 56;
        public static final int Theme_aviaryColorSplashOptionPanelToggleRightButtonStyle = 57;
        public static final int Theme_aviaryOptionPanelTopIndicatorStyle = 61;
        public static final int Theme_aviaryOptionPanelBottomIndicatorStyle = 62;
        public static final int Theme_aviaryOptionPanelBottomLineStyle = 63;
        public static final int Theme_aviaryDefaultTextStyle = 64;
        public static final int Theme_aviaryMemeButtonStyle = 68;
        public static final int Theme_aviaryMemeClearButtonStyle = 69;
        public static final int Theme_aviaryGalleryItemContainerStyle = 70;
        public static final int Theme_aviaryGalleryItemDividerStyle = 71;
        public static final int Theme_aviaryGalleryItemHighlightImageStyle = 72;
        public static final int Theme_aviaryGalleryItemCropTextNormalStyle = 73;
        public static final int Theme_aviaryGalleryItemCropTextCustomStyle = 74;
        public static final int Theme_aviaryGalleryItemCropImageViewStyle = 75;
        public static final int Theme_aviaryGalleryTopIndicatorStyle = 76;
        public static final int Theme_aviaryGalleryBottomIndicatorStyle = 77;
        public static final int Theme_aviaryNavDividerStyle = 78;
        public static final int Theme_aviaryHiddenEditTextStyle = 90;
        public static final int Theme_aviaryHiddenEditTextStyleMultiline = 91;
        public static final int Theme_aviaryEffectThumbLayoutStyle = 92;
        public static final int Theme_aviaryEffectThumbLayoutExternalStyle = 93;
        public static final int Theme_aviaryEffectThumbHiddenSelector = 94;
        public static final int Theme_aviaryEffectThumbDividerLeftStyle = 96;
        public static final int Theme_aviaryEffectThumbDividerRightStyle = 95;
        public static final int Theme_aviaryEffectThumbDividerLeftContainerStyle = 98;
        public static final int Theme_aviaryEffectThumbDividerRightContainerStyle = 97;
        public static final int Theme_aviaryEffectThumbTextStyle = 99;
        public static final int Theme_aviaryEffectThumbDividerStyle = 100;
        public static final int Theme_aviaryEffectThumbDividerTextStyle = 101;
        public static final int Theme_aviaryIAPDialogContainerStyle = 102;
        public static final int Theme_aviaryIAPDialogWidthWeight = 106;
        public static final int Theme_aviaryIAPDialogMarginTopWeight = 105;
        public static final int Theme_aviaryIAPDialogHeightWeight = 104;
        public static final int Theme_aviaryIAPDialogMainLayout = 103;
        public static final int Theme_aviaryIAPDialogIcon = 107;
        public static final int Theme_aviaryIAPDialogTitleStyle = 108;
        public static final int Theme_aviaryIAPDialogTextStyle = 109;
        public static final int Theme_aviaryIAPDialogWorkspaceStyle = 110;
        public static final int Theme_aviaryIAPDialogWorkspaceIndicatorStyle = 111;
        public static final int Theme_aviaryIAPDialogGridBackground = 112;
        public static final int Theme_aviaryIAPDialogGridTopStyle = 113;
        public static final int Theme_aviaryIAPDialogShadowTop = 114;
        public static final int Theme_aviaryIAPDialogShadowBottom = 115;
        public static final int Theme_aviaryIAPDialogDownloadButtonStyle = 116;
        public static final int Theme_aviaryFeedbackDialogStyle = 117;
        public static final int Theme_aviaryFeedbackDialogTextVersionStyle = 118;
        public static final int Theme_aviaryFeedbackDialogDividerStyle = 119;
        public static final int Theme_aviaryFeedbackDialogTextMessageStyle = 120;
        public static final int Theme_aviaryLoaderToastStyle = 121;
        public static final int Theme_aviaryCustomDialogButtonStyle = 123;
        public static final int Theme_aviaryCustomDialogButtonSecondaryStyle = 124;
        public static final int Theme_aviaryEdgeEffectDefaultStyle = 125;
        public static final int Theme_aviaryCropImageViewStyle = 8;
        public static final int Theme_aviaryCropHighlightStyle = 9;
        public static final int Theme_aviaryMainImagePadding = 88;
		
		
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
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0000;
        public static final int AppTheme=0x7f0d0001;
        public static final int AviaryAnimations=0x7f0d0002;
        public static final int AviaryAnimations_AviaryToast=0x7f0d0003;
        public static final int AviaryBaseTheme=0x7f0d0004;
        public static final int AviaryBaseTheme_Dialog=0x7f0d0005;
        public static final int AviaryDialog=0x7f0d0006;
        public static final int AviaryDialog_Divider=0x7f0d0007;
        public static final int AviaryDialog_Feedback=0x7f0d0008;
        public static final int AviaryDialog_Feedback_Text=0x7f0d0009;
        public static final int AviaryDialog_MainLayout=0x7f0d000a;
        public static final int AviaryGraphics=0x7f0d000b;
        public static final int AviaryGraphics_CropHighlightView=0x7f0d000c;
        public static final int AviaryGraphics_GalleryBottomLine=0x7f0d000d;
        public static final int AviaryGraphics_GalleryTopIndicator=0x7f0d000e;
        public static final int AviaryGraphics_GalleryTopIndicator_Inverse=0x7f0d000f;
        public static final int AviaryGraphics_PluginDividerText=0x7f0d0010;
        public static final int AviaryGraphics_PreviewFill=0x7f0d0011;
        public static final int AviaryGraphics_PreviewSpot=0x7f0d0012;
        public static final int AviaryGraphics_StickerHighlightView=0x7f0d0013;
        public static final int AviaryGraphics_TextHighlightView=0x7f0d0014;
        public static final int AviaryTextAppearance=0x7f0d0015;
        public static final int AviaryTextAppearance_Inverted=0x7f0d0016;
        public static final int AviaryTextAppearance_Inverted_Large=0x7f0d0017;
        public static final int AviaryTextAppearance_Inverted_Medium=0x7f0d0018;
        public static final int AviaryTextAppearance_Inverted_Small=0x7f0d0019;
        public static final int AviaryTextAppearance_Large=0x7f0d001a;
        public static final int AviaryTextAppearance_Medium=0x7f0d001b;
        public static final int AviaryTextAppearance_Small=0x7f0d001c;
        public static final int AviaryTextAppearance_Small_NoSelected=0x7f0d001d;
        public static final int AviaryTheme=0x7f0d001e;
        public static final int AviaryTheme_Dialog_Custom=0x7f0d001f;
        public static final int AviaryWidget=0x7f0d0020;
        public static final int AviaryWidget_AdjustImageView=0x7f0d0021;
        public static final int AviaryWidget_AviaryGallery=0x7f0d0022;
        public static final int AviaryWidget_AviarySeekBar=0x7f0d0023;
        public static final int AviaryWidget_AviaryWheel=0x7f0d0024;
        public static final int AviaryWidget_BottomBar=0x7f0d0025;
        public static final int AviaryWidget_BottomBar_GalleryItem=0x7f0d0026;
        public static final int AviaryWidget_BottomBar_GalleryItem_Container=0x7f0d0027;
        public static final int AviaryWidget_BottomBar_GalleryItem_Crop=0x7f0d0028;
        public static final int AviaryWidget_BottomBar_GalleryItem_Crop_HighlightImageView=0x7f0d0029;
        public static final int AviaryWidget_BottomBar_GalleryItem_Crop_TextView=0x7f0d002a;
        public static final int AviaryWidget_BottomBar_GalleryItem_Crop_TextView_Custom=0x7f0d002b;
        public static final int AviaryWidget_BottomBar_GalleryItem_Divider=0x7f0d002c;
        public static final int AviaryWidget_BottomBar_GalleryItem_HighlightImageView=0x7f0d002d;
        public static final int AviaryWidget_BottomBar_GalleryTopIndicatorView=0x7f0d002e;
        public static final int AviaryWidget_BottomBar_GalleryTopIndicatorView_Inverse=0x7f0d002f;
        public static final int AviaryWidget_BottomBar_HorizontalScrollView=0x7f0d0030;
        public static final int AviaryWidget_BottomBar_Logo=0x7f0d0031;
        public static final int AviaryWidget_BottomBar_Logo_Container=0x7f0d0032;
        public static final int AviaryWidget_BottomBar_Logo_Image=0x7f0d0033;
        public static final int AviaryWidget_BottomBar_OptionPanel=0x7f0d0034;
        public static final int AviaryWidget_BottomBar_OptionPanelContainer=0x7f0d0035;
        public static final int AviaryWidget_BottomBar_OptionPanelContainer_BorderLess=0x7f0d0036;
        public static final int AviaryWidget_BottomBar_Tool=0x7f0d0037;
        public static final int AviaryWidget_BottomBar_Tool_FeedBack=0x7f0d0038;
        public static final int AviaryWidget_BottomBar_ViewFlipper=0x7f0d0039;
        public static final int AviaryWidget_Button=0x7f0d003a;
        public static final int AviaryWidget_Button_Meme=0x7f0d003b;
        public static final int AviaryWidget_Button_NavButton=0x7f0d003c;
        public static final int AviaryWidget_Button_NavButton_Apply=0x7f0d003d;
        public static final int AviaryWidget_Button_Secondary=0x7f0d003e;
        public static final int AviaryWidget_Button_Secondary_Toggle=0x7f0d003f;
        public static final int AviaryWidget_CropImageView=0x7f0d0040;
        public static final int AviaryWidget_EdgeEffect=0x7f0d0041;
        public static final int AviaryWidget_EffectThumb=0x7f0d0042;
        public static final int AviaryWidget_EffectThumb_Divider=0x7f0d0043;
        public static final int AviaryWidget_EffectThumb_DividerContainer=0x7f0d0045;
        public static final int AviaryWidget_EffectThumb_DividerContainer_Left=0x7f0d0046;
        public static final int AviaryWidget_EffectThumb_Divider_Left=0x7f0d0044;
        public static final int AviaryWidget_EffectThumb_HiddenSelector=0x7f0d0047;
        public static final int AviaryWidget_EffectThumb_Layout=0x7f0d0048;
        public static final int AviaryWidget_EffectThumb_Layout_External=0x7f0d0049;
        public static final int AviaryWidget_EffectThumb_PacksDivider=0x7f0d004a;
        public static final int AviaryWidget_EffectThumb_Text=0x7f0d004b;
        public static final int AviaryWidget_EffectsHorizontalScrollView=0x7f0d004c;
        public static final int AviaryWidget_HiddenText=0x7f0d004d;
        public static final int AviaryWidget_HiddenText_TextTool=0x7f0d004e;
        public static final int AviaryWidget_HighlightImageView=0x7f0d004f;
        public static final int AviaryWidget_HighlightImageView_Clear=0x7f0d0050;
        public static final int AviaryWidget_HighlightImageView_Lens=0x7f0d0051;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton=0x7f0d0052;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle=0x7f0d0053;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Center=0x7f0d0054;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Center_Enhance=0x7f0d0055;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Enhance=0x7f0d0056;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Left=0x7f0d0057;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Left_Adjust=0x7f0d0058;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Left_Enhance=0x7f0d0059;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Left_Focus=0x7f0d005a;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Left_TiltShift=0x7f0d005b;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Right=0x7f0d005c;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Right_Adjust=0x7f0d005d;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Right_Enhance=0x7f0d005e;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Right_Focus=0x7f0d005f;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_Right_TiltShift=0x7f0d0060;
        public static final int AviaryWidget_HighlightImageView_OptionPanelButton_Toggle_TiltShift=0x7f0d0061;
        public static final int AviaryWidget_HighlightImageView_Tool=0x7f0d0062;
        public static final int AviaryWidget_IAPDialog=0x7f0d0063;
        public static final int AviaryWidget_IAPDialog_CellLayoutEffects=0x7f0d0064;
        public static final int AviaryWidget_IAPDialog_CellLayoutStickers=0x7f0d0065;
        public static final int AviaryWidget_IAPDialog_Container=0x7f0d0066;
        public static final int AviaryWidget_IAPDialog_DownloadButton=0x7f0d0067;
        public static final int AviaryWidget_IAPDialog_Icon=0x7f0d0068;
        public static final int AviaryWidget_IAPDialog_Main=0x7f0d0069;
        public static final int AviaryWidget_IAPDialog_ShadowBottom=0x7f0d006a;
        public static final int AviaryWidget_IAPDialog_ShadowTop=0x7f0d006b;
        public static final int AviaryWidget_IAPDialog_Text=0x7f0d006c;
        public static final int AviaryWidget_IAPDialog_Text_Description=0x7f0d006d;
        public static final int AviaryWidget_IAPDialog_Text_Title=0x7f0d006e;
        public static final int AviaryWidget_IAPDialog_TopGrid=0x7f0d006f;
        public static final int AviaryWidget_IAPDialog_Workspace=0x7f0d0070;
        public static final int AviaryWidget_IAPDialog_WorkspaceIndicator=0x7f0d0071;
        public static final int AviaryWidget_ModalToastLoader=0x7f0d0072;
        public static final int AviaryWidget_ModalToastLoader_MainView=0x7f0d0073;
        public static final int AviaryWidget_NavBar=0x7f0d0074;
        public static final int AviaryWidget_NavBar_Divider=0x7f0d0075;
        public static final int AviaryWidget_NavBar_Main=0x7f0d0076;
        public static final int AviaryWidget_PreviewSpot=0x7f0d0077;
        public static final int AviaryWidget_StickerImageView=0x7f0d0078;
        public static final int AviaryWidget_SymbolMinus=0x7f0d0079;
        public static final int AviaryWidget_SymbolPlus=0x7f0d007a;
        public static final int AviaryWidget_TextImageView=0x7f0d007b;
        public static final int AviaryWidget_TextView=0x7f0d007c;
        public static final int AviaryWidget_TextView_NavTitle=0x7f0d007d;
        public static final int AviaryWidget_TextView_Tool=0x7f0d007e;
        public static final int AviaryWidget_TiltShiftView=0x7f0d007f;
        public static final int CustomTabPageIndicator=0x7f0d0080;
        public static final int CustomTabPageIndicator_Text=0x7f0d0081;
        public static final int DatePickerDialog=0x7f0d0082;
        public static final int DrugTabPageIndicator=0x7f0d0083;
        public static final int DrugTabPageIndicator_Text=0x7f0d0084;
        public static final int MyDialog=0x7f0d0085;
        public static final int MyProgressbar=0x7f0d0086;
        public static final int NPWidget=0x7f0d0087;
        public static final int NPWidget_Holo_Light_NumberPicker=0x7f0d0088;
        public static final int NPWidget_Holo_NumberPicker=0x7f0d0089;
        public static final int NPWidget_NumberPicker=0x7f0d008a;
        public static final int StyledIndicators=0x7f0d008b;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView=0x7f0d008c;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView=0x7f0d008d;
        public static final int TextAppearance_Small_CalendarViewWeekDayView=0x7f0d008e;
        public static final int TextAppearance_TabPageIndicator=0x7f0d008f;
        public static final int Theme_Dialog_Alert=0x7f0d0090;
        public static final int Theme_PageIndicatorDefaults=0x7f0d0091;
        public static final int UnreadMessageCount=0x7f0d0092;
        public static final int Widget=0x7f0d0093;
        public static final int Widget_CalendarView=0x7f0d0094;
        public static final int Widget_DatePicker=0x7f0d0095;
        public static final int Widget_Holo_CalendarView=0x7f0d0096;
        public static final int Widget_Holo_DatePicker=0x7f0d0097;
        public static final int Widget_Holo_Light_CalendarView=0x7f0d0098;
        public static final int Widget_Holo_Light_DatePicker=0x7f0d0099;
        public static final int Widget_IconPageIndicator=0x7f0d009a;
        public static final int Widget_TabPageIndicator=0x7f0d009b;
        public static final int dialog=0x7f0d009c;
        public static final int jobDataLeft=0x7f0d009d;
        public static final int jobDataRight=0x7f0d009e;
        public static final int loading_dialog=0x7f0d009f;
        public static final int myDialog=0x7f0d00a0;
        public static final int popup_animation=0x7f0d00a1;
        public static final int share_dialog_anim=0x7f0d00a2;
    }
    public static final class string {
        public static final int M_ago=0x7f0c0000;
        public static final int Peixun=0x7f0c0001;
        public static final int PostingBack=0x7f0c0002;
        public static final int ResumePosting=0x7f0c0003;
        public static final int about=0x7f0c0004;
        public static final int about_company=0x7f0c0005;
        public static final int about_introduce=0x7f0c0006;
        public static final int about_public=0x7f0c0007;
        public static final int about_us=0x7f0c0008;
        public static final int aboutus=0x7f0c0009;
        public static final int accountinfo=0x7f0c000a;
        public static final int act_announcement=0x7f0c000b;
        public static final int act_answer=0x7f0c000c;
        public static final int act_father=0x7f0c000d;
        public static final int act_fight=0x7f0c000e;
        public static final int act_fun=0x7f0c000f;
        public static final int act_show=0x7f0c0010;
        public static final int act_test=0x7f0c0011;
        public static final int act_week=0x7f0c0012;
        public static final int act_week_arrange=0x7f0c0013;
        public static final int act_week_intro=0x7f0c0014;
        public static final int act_week_news=0x7f0c0015;
        public static final int act_week_review=0x7f0c0016;
        public static final int action_settings=0x7f0c0017;
        public static final int activitieszone=0x7f0c0018;
        public static final int add_collect_fail=0x7f0c0019;
        public static final int add_collect_sucess=0x7f0c001a;
        public static final int add_friend_confirm=0x7f0c001b;
        public static final int add_friend_verify_dialog_message=0x7f0c001c;
        public static final int add_friend_verify_dialog_title=0x7f0c001d;
        public static final int add_remark_success=0x7f0c001e;
        public static final int add_you_friend=0x7f0c001f;
        public static final int addfriend_addfriend=0x7f0c0020;
        public static final int addfriend_photoshare=0x7f0c0021;
        public static final int addfriend_request=0x7f0c0022;
        public static final int addfriend_request_other=0x7f0c0023;
        public static final int addfriend_scan=0x7f0c0024;
        public static final int addfriend_startchat=0x7f0c0025;
        public static final int addfriend_startgroupchat=0x7f0c0026;
        public static final int addfriend_verifymsg=0x7f0c0027;
        public static final int addressbooks_search_friend=0x7f0c0028;
        public static final int advertise_Pharmacist=0x7f0c0029;
        public static final int advertise_PharmacistHttpSite=0x7f0c002a;
        public static final int advertise_allJob=0x7f0c002b;
        public static final int advertise_drugCareMan=0x7f0c002c;
        public static final int advertise_licensedPharmacist=0x7f0c002d;
        public static final int advertise_myrequest=0x7f0c002e;
        public static final int advertise_operationMan=0x7f0c002f;
        public static final int advertise_qualityManager=0x7f0c0030;
        public static final int advertise_request=0x7f0c0031;
        public static final int age=0x7f0c0032;
        public static final int album=0x7f0c0033;
        public static final int all_text=0x7f0c0034;
        public static final int allcourse=0x7f0c0035;
        public static final int allproblem=0x7f0c0036;
        public static final int allwork=0x7f0c0037;
        public static final int app_downloading=0x7f0c0038;
        public static final int app_name=0x7f0c0039;
        public static final int applicationeasyplay=0x7f0c003a;
        public static final int applicationextension=0x7f0c003b;
        public static final int apply_add_you_friend=0x7f0c003c;
        public static final int apply_fail=0x7f0c003d;
        public static final int apply_success=0x7f0c003e;
        public static final int aroundpharmacy=0x7f0c003f;
        public static final int attention_add=0x7f0c0040;
        public static final int attention_pub_msg=0x7f0c0041;
        public static final int attention_vip_msg=0x7f0c0042;
        public static final int audit_add=0x7f0c0043;
        public static final int avatar=0x7f0c0044;
        public static final int aviary_meme_font=0x7f0c0045;
        public static final int avtar=0x7f0c0046;
        public static final int back=0x7f0c0047;
        public static final int backDecale=0x7f0c0048;
        public static final int backPost=0x7f0c0049;
        public static final int bad_msg=0x7f0c004a;
        public static final int bad_phone=0x7f0c004b;
        public static final int bad_pwd=0x7f0c004c;
        public static final int bang_refresh=0x7f0c004d;
        public static final int barcode_msg_fail=0x7f0c004e;
        public static final int barcode_one_dimen_success=0x7f0c004f;
        public static final int barcode_tow_dimen_success=0x7f0c0050;
        public static final int blackfriendscircle=0x7f0c0051;
        public static final int blacklist_title=0x7f0c0052;
        public static final int blackphonelist=0x7f0c0053;
        public static final int border_name=0x7f0c0054;
        public static final int bottom_load_fail=0x7f0c0055;
        public static final int bottom_load_loading=0x7f0c0056;
        public static final int bottom_load_loadmore=0x7f0c0057;
        public static final int bottom_load_nomore=0x7f0c0058;
        public static final int camera=0x7f0c0059;
        public static final int cancel=0x7f0c005a;
        public static final int cancleFavarivate=0x7f0c005b;
        public static final int cancleFavoriteSucc=0x7f0c005c;
        public static final int canclecare=0x7f0c005d;
        public static final int canclecaresuccess=0x7f0c005e;
        public static final int cannotAddExpression=0x7f0c005f;
        public static final int care=0x7f0c0060;
        public static final int carefail=0x7f0c0061;
        public static final int caresuccess=0x7f0c0062;
        public static final int change_background=0x7f0c0063;
        public static final int changepassword=0x7f0c0064;
        public static final int channel_choose=0x7f0c0065;
        public static final int chatbackground=0x7f0c0066;
        public static final int choosePostStyle=0x7f0c0067;
        public static final int choose_from_albums=0x7f0c0068;
        public static final int choosebackground=0x7f0c0069;
        public static final int cjblhyysc=0x7f0c006a;
        public static final int clear_collection_fail=0x7f0c006b;
        public static final int clear_collection_success=0x7f0c006c;
        public static final int clear_collection_sure=0x7f0c006d;
        public static final int clear_content=0x7f0c006e;
        public static final int clear_files_fail=0x7f0c006f;
        public static final int clear_files_success=0x7f0c0070;
        public static final int clear_files_sure=0x7f0c0071;
        public static final int close=0x7f0c0072;
        public static final int closeproject=0x7f0c0073;
        public static final int code_fail=0x7f0c0074;
        public static final int collection_circle=0x7f0c0075;
        public static final int collection_exam=0x7f0c0076;
        public static final int college_champion=0x7f0c0077;
        public static final int college_commonsense=0x7f0c0078;
        public static final int college_contribution=0x7f0c0079;
        public static final int college_diversity=0x7f0c007a;
        public static final int college_east=0x7f0c007b;
        public static final int college_exam_apply=0x7f0c007c;
        public static final int college_examinfo=0x7f0c007d;
        public static final int college_home=0x7f0c007e;
        public static final int college_myexam=0x7f0c007f;
        public static final int college_secret=0x7f0c0080;
        public static final int college_train_pharmacist=0x7f0c0081;
        public static final int college_union=0x7f0c0082;
        public static final int college_west=0x7f0c0083;
        public static final int commit=0x7f0c0084;
        public static final int commit_result=0x7f0c0085;
        public static final int commit_resulted=0x7f0c0086;
        public static final int commodity_salerev=0x7f0c0087;
        public static final int company_management=0x7f0c0088;
        public static final int company_news=0x7f0c0089;
        public static final int complete=0x7f0c008a;
        public static final int confirm_quit_message=0x7f0c008b;
        public static final int connecting=0x7f0c008c;
        public static final int construction_now=0x7f0c008d;
        public static final int continue_go=0x7f0c008e;
        public static final int contribution=0x7f0c008f;
        public static final int contributionheadtext=0x7f0c0090;
        public static final int contributionwordtext=0x7f0c0091;
        public static final int copyToclipboard=0x7f0c0092;
        public static final int copy_text_suc=0x7f0c0093;
        public static final int copymessage=0x7f0c0094;
        public static final int count_exam=0x7f0c0095;
        public static final int count_practice=0x7f0c0096;
        public static final int course=0x7f0c0097;
        public static final int course_list=0x7f0c0098;
        public static final int coursescoe=0x7f0c0099;
        public static final int current_online=0x7f0c009a;
        public static final int date_picker_decrement_day_button=0x7f0c009b;
        public static final int date_picker_decrement_month_button=0x7f0c009c;
        public static final int date_picker_decrement_year_button=0x7f0c009d;
        public static final int date_picker_dialog_title=0x7f0c009e;
        public static final int date_picker_increment_day_button=0x7f0c009f;
        public static final int date_picker_increment_month_button=0x7f0c00a0;
        public static final int date_picker_increment_year_button=0x7f0c00a1;
        public static final int dateformat_md=0x7f0c00a2;
        public static final int dateformat_mdhm=0x7f0c00a3;
        public static final int dateformat_ymd=0x7f0c00a4;
        public static final int day=0x7f0c00a5;
        public static final int defaultShareText=0x7f0c00a6;
        public static final int deletSomeFile=0x7f0c00a7;
        public static final int delete=0x7f0c00a8;
        public static final int deleteWork=0x7f0c00a9;
        public static final int delete_collection_success=0x7f0c00aa;
        public static final int delete_friend=0x7f0c00ab;
        public static final int delete_group=0x7f0c00ac;
        public static final int delete_record=0x7f0c00ad;
        public static final int delete_this_file=0x7f0c00ae;
        public static final int deletefile=0x7f0c00af;
        public static final int deletemessage=0x7f0c00b0;
        public static final int deletetougaojl=0x7f0c00b1;
        public static final int deleteword=0x7f0c00b2;
        public static final int deleting=0x7f0c00b3;
        public static final int department=0x7f0c00b4;
        public static final int describe=0x7f0c00b5;
        public static final int dialog_exit_room_btn_ok=0x7f0c00b6;
        public static final int dialog_exit_room_msg=0x7f0c00b7;
        public static final int dialog_msg_resend=0x7f0c00b8;
        public static final int dialog_share_friend=0x7f0c00b9;
        public static final int dialog_share_message=0x7f0c00ba;
        public static final int dialog_share_qq_zone=0x7f0c00bb;
        public static final int dialog_share_renren=0x7f0c00bc;
        public static final int dialog_share_sina=0x7f0c00bd;
        public static final int dialog_share_wechat=0x7f0c00be;
        public static final int dialog_share_wechatmoment=0x7f0c00bf;
        public static final int dialogmessage_login_failure=0x7f0c00c0;
        public static final int dialogmessage_logout=0x7f0c00c1;
        public static final int dialogmessage_pwd_error=0x7f0c00c2;
        public static final int disconnect=0x7f0c00c3;
        public static final int distance_1000=0x7f0c00c4;
        public static final int distance_2000=0x7f0c00c5;
        public static final int distance_500=0x7f0c00c6;
        public static final int distance_5000=0x7f0c00c7;
        public static final int dm_course=0x7f0c00c8;
        public static final int dm_find_us=0x7f0c00c9;
        public static final int dm_induction=0x7f0c00ca;
        public static final int dm_vip=0x7f0c00cb;
        public static final int doctor_exam=0x7f0c00cc;
        public static final int doctor_exam_info=0x7f0c00cd;
        public static final int doctor_practice_chapter=0x7f0c00ce;
        public static final int doctor_practice_chapter_info=0x7f0c00cf;
        public static final int doctor_practice_random=0x7f0c00d0;
        public static final int doctor_practice_random_info=0x7f0c00d1;
        public static final int doctor_practice_strengthen=0x7f0c00d2;
        public static final int doctor_practice_strengthen_info=0x7f0c00d3;
        public static final int douban=0x7f0c00d4;
        public static final int download_already=0x7f0c00d5;
        public static final int download_app=0x7f0c00d6;
        public static final int download_completed=0x7f0c00d7;
        public static final int download_ed=0x7f0c00d8;
    }
}

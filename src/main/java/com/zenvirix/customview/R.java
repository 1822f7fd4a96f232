package com.zenvirix.customview;

public final class R {

    private R() {}

    public static final class anim {
        public static final int rotation = 0x7F010028;
        public static final int scale_down = 0x7F010029;
        public static final int scale_up = 0x7F01002A;

        private anim() {}
    }

    public static final class attr {
        public static final int bottomTextSize = 0x7F040059;
        public static final int canLoop = 0x7F04006F;
        public static final int cornerRadius = 0x7F0400BC;
        public static final int default_panel = 0x7F0400C5;
        public static final int disTextColor = 0x7F0400CA;
        public static final int dividerColor = 0x7F0400CD;
        public static final int dividerHeight = 0x7F0400D1;
        public static final int duration = 0x7F0400DA;
        public static final int firstSelectDayText = 0x7F0400FE;
        public static final int firstTopMargin = 0x7F0400FF;
        public static final int indicatorAlign = 0x7F04012C;
        public static final int indicatorPaddingLeft = 0x7F04012D;
        public static final int indicatorPaddingRight = 0x7F04012E;
        public static final int isShowFestival = 0x7F040138;
        public static final int isShowMonthTitleView = 0x7F040139;
        public static final int isSingleSelect = 0x7F04013A;
        public static final int lableTextColor = 0x7F040170;
        public static final int lableTextSize = 0x7F040171;
        public static final int lableWeekendTextColor = 0x7F040172;
        public static final int lastSelectDayText = 0x7F040174;
        public static final int listViewMaxHeight = 0x7F04019F;
        public static final int middle_page_cover = 0x7F0401AC;
        public static final int monthMarginBottom = 0x7F0401AD;
        public static final int monthMarginLeft = 0x7F0401AE;
        public static final int monthMarginRight = 0x7F0401AF;
        public static final int monthMarginTop = 0x7F0401B0;
        public static final int monthPaddingBottom = 0x7F0401B1;
        public static final int monthPaddingLeft = 0x7F0401B2;
        public static final int monthPaddingRight = 0x7F0401B3;
        public static final int monthPaddingTop = 0x7F0401B4;
        public static final int open_mz_mode = 0x7F0401DF;
        public static final int percent = 0x7F0401F5;
        public static final int preTextColor = 0x7F040215;
        public static final int ptrAdapterViewBackground = 0x7F040237;
        public static final int ptrAnimationStyle = 0x7F040238;
        public static final int ptrDrawable = 0x7F040239;
        public static final int ptrDrawableBottom = 0x7F04023A;
        public static final int ptrDrawableEnd = 0x7F04023B;
        public static final int ptrDrawableStart = 0x7F04023C;
        public static final int ptrDrawableTop = 0x7F04023D;
        public static final int ptrHeaderBackground = 0x7F04023E;
        public static final int ptrHeaderSubTextColor = 0x7F04023F;
        public static final int ptrHeaderTextAppearance = 0x7F040240;
        public static final int ptrHeaderTextColor = 0x7F040241;
        public static final int ptrListViewExtrasEnabled = 0x7F040242;
        public static final int ptrMode = 0x7F040243;
        public static final int ptrOverScroll = 0x7F040244;
        public static final int ptrRefreshableViewBackground = 0x7F040245;
        public static final int ptrRotateDrawableWhilePulling = 0x7F040246;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7F040247;
        public static final int ptrShowIndicator = 0x7F040248;
        public static final int ptrSubHeaderTextAppearance = 0x7F040249;
        public static final int round_as_circle = 0x7F04027A;
        public static final int round_corner = 0x7F04027B;
        public static final int round_corner_bottom_left = 0x7F04027C;
        public static final int round_corner_bottom_right = 0x7F04027D;
        public static final int round_corner_top_left = 0x7F04027E;
        public static final int round_corner_top_right = 0x7F04027F;
        public static final int rowHeight = 0x7F040280;
        public static final int sameTextColor = 0x7F040281;
        public static final int scrollViewMaxHeight = 0x7F040285;
        public static final int secondTopMargin = 0x7F040289;
        public static final int selectBgColor = 0x7F04028B;
        public static final int selectMaxRange = 0x7F04028C;
        public static final int selectRangebgColor = 0x7F04028D;
        public static final int selectStyle = 0x7F04028E;
        public static final int selectTextColor = 0x7F04028F;
        public static final int srb_clearRatingEnabled = 0x7F0402B2;
        public static final int srb_clickable = 0x7F0402B3;
        public static final int srb_drawableEmpty = 0x7F0402B4;
        public static final int srb_drawableFilled = 0x7F0402B5;
        public static final int srb_isIndicator = 0x7F0402B6;
        public static final int srb_minimumStars = 0x7F0402B7;
        public static final int srb_numStars = 0x7F0402B8;
        public static final int srb_rating = 0x7F0402B9;
        public static final int srb_scrollable = 0x7F0402BA;
        public static final int srb_starHeight = 0x7F0402BB;
        public static final int srb_starPadding = 0x7F0402BC;
        public static final int srb_starWidth = 0x7F0402BD;
        public static final int srb_stepSize = 0x7F0402BE;
        public static final int stroke_color = 0x7F040310;
        public static final int stroke_width = 0x7F040311;
        public static final int textColor = 0x7F040352;
        public static final int textSize = 0x7F040357;
        public static final int thirdTopMargin = 0x7F04035B;
        public static final int topTextColor = 0x7F040377;
        public static final int topTextSize = 0x7F040378;
        public static final int weekendTextColor = 0x7F040385;

        private attr() {}
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7F07018E;
        public static final int header_footer_top_bottom_padding = 0x7F07018F;
        public static final int indicator_corner_radius = 0x7F07019C;
        public static final int indicator_internal_padding = 0x7F07019D;
        public static final int indicator_right_padding = 0x7F07019E;

        private dimen() {}
    }

    public static final class drawable {
        public static final int banner_indicator_normal = 0x7F080117;
        public static final int banner_indicator_selected = 0x7F080118;
        public static final int defalut_placeholder = 0x7F080136;
        public static final int default_ptr_flip = 0x7F080137;
        public static final int default_ptr_rotate = 0x7F080138;
        public static final int indicator_arrow = 0x7F080198;
        public static final int ratingbar_empty = 0x7F0801DC;
        public static final int ratingbar_filled = 0x7F0801DD;

        private drawable() {}
    }

    public static final class id {
        public static final int banner_image = 0x7F09009E;
        public static final int banner_indicator_container = 0x7F09009F;
        public static final int behind = 0x7F0900C4;
        public static final int center = 0x7F0900F6;
        public static final int circle = 0x7F0900FC;
        public static final int fl_inner = 0x7F09019E;
        public static final int front = 0x7F0901C9;
        public static final int gone = 0x7F0901D6;
        public static final int gridview = 0x7F0901D9;
        public static final int item_month_view = 0x7F09023D;
        public static final int left = 0x7F0902CD;
        public static final int mzbanner_vp = 0x7F090347;
        public static final int pull_to_refresh_image = 0x7F090387;
        public static final int pull_to_refresh_progress = 0x7F090388;
        public static final int pull_to_refresh_sub_text = 0x7F090389;
        public static final int pull_to_refresh_text = 0x7F09038A;
        public static final int rectangle = 0x7F0904A8;
        public static final int right = 0x7F0904BD;
        public static final int roundRectangle = 0x7F0904CB;
        public static final int scrollview = 0x7F0904E1;
        public static final int webview = 0x7F09070F;

        private id() {}
    }

    public static final class layout {
        public static final int banner_effect_layout = 0x7F0C00BB;
        public static final int banner_item = 0x7F0C00BC;
        public static final int banner_normal_layout = 0x7F0C00BE;
        public static final int item_month_view = 0x7F0C00F7;
        public static final int pull_to_refresh_header_horizontal = 0x7F0C0133;
        public static final int pull_to_refresh_header_vertical = 0x7F0C0134;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7F0F01EF;
        public static final int pull_to_refresh_pull_label = 0x7F0F0380;
        public static final int pull_to_refresh_refreshing_label = 0x7F0F0381;
        public static final int pull_to_refresh_release_label = 0x7F0F0382;

        private string() {}
    }

    public static final class styleable {
        public static final int[] BaseRatingBar;
        public static final int BaseRatingBar_srb_clearRatingEnabled = 0;
        public static final int BaseRatingBar_srb_clickable = 1;
        public static final int BaseRatingBar_srb_drawableEmpty = 2;
        public static final int BaseRatingBar_srb_drawableFilled = 3;
        public static final int BaseRatingBar_srb_isIndicator = 4;
        public static final int BaseRatingBar_srb_minimumStars = 5;
        public static final int BaseRatingBar_srb_numStars = 6;
        public static final int BaseRatingBar_srb_rating = 7;
        public static final int BaseRatingBar_srb_scrollable = 8;
        public static final int BaseRatingBar_srb_starHeight = 9;
        public static final int BaseRatingBar_srb_starPadding = 10;
        public static final int BaseRatingBar_srb_starWidth = 11;
        public static final int BaseRatingBar_srb_stepSize = 12;
        public static final int[] CalendarView;
        public static final int CalendarView_bottomTextSize = 0;
        public static final int CalendarView_cornerRadius = 1;
        public static final int CalendarView_disTextColor = 2;
        public static final int CalendarView_dividerColor = 3;
        public static final int CalendarView_dividerHeight = 4;
        public static final int CalendarView_firstSelectDayText = 5;
        public static final int CalendarView_firstTopMargin = 6;
        public static final int CalendarView_isShowFestival = 7;
        public static final int CalendarView_isShowMonthTitleView = 8;
        public static final int CalendarView_isSingleSelect = 9;
        public static final int CalendarView_lastSelectDayText = 10;
        public static final int CalendarView_monthMarginBottom = 11;
        public static final int CalendarView_monthMarginLeft = 12;
        public static final int CalendarView_monthMarginRight = 13;
        public static final int CalendarView_monthMarginTop = 14;
        public static final int CalendarView_monthPaddingBottom = 15;
        public static final int CalendarView_monthPaddingLeft = 16;
        public static final int CalendarView_monthPaddingRight = 17;
        public static final int CalendarView_monthPaddingTop = 18;
        public static final int CalendarView_preTextColor = 19;
        public static final int CalendarView_rowHeight = 20;
        public static final int CalendarView_sameTextColor = 21;
        public static final int CalendarView_secondTopMargin = 22;
        public static final int CalendarView_selectBgColor = 23;
        public static final int CalendarView_selectMaxRange = 24;
        public static final int CalendarView_selectRangebgColor = 25;
        public static final int CalendarView_selectStyle = 26;
        public static final int CalendarView_selectTextColor = 27;
        public static final int CalendarView_textColor = 28;
        public static final int CalendarView_textSize = 29;
        public static final int CalendarView_thirdTopMargin = 30;
        public static final int CalendarView_topTextColor = 31;
        public static final int CalendarView_topTextSize = 32;
        public static final int CalendarView_weekendTextColor = 33;
        public static final int[] HHBannerView;
        public static final int HHBannerView_canLoop = 0;
        public static final int HHBannerView_indicatorAlign = 1;
        public static final int HHBannerView_indicatorPaddingLeft = 2;
        public static final int HHBannerView_indicatorPaddingRight = 3;
        public static final int HHBannerView_middle_page_cover = 4;
        public static final int HHBannerView_open_mz_mode = 5;
        public static final int[] LimitMaxHeightListView;
        public static final int LimitMaxHeightListView_listViewMaxHeight = 0;
        public static final int[] LimitMaxHeightScrollView;
        public static final int LimitMaxHeightScrollView_scrollViewMaxHeight = 0;
        public static final int[] MonthLableView;
        public static final int MonthLableView_lableTextColor = 0;
        public static final int MonthLableView_lableTextSize = 1;
        public static final int MonthLableView_lableWeekendTextColor = 2;
        public static final int[] PullToRefresh;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int[] RCRelativeLayout;
        public static final int RCRelativeLayout_round_as_circle = 0;
        public static final int RCRelativeLayout_round_corner = 1;
        public static final int RCRelativeLayout_round_corner_bottom_left = 2;
        public static final int RCRelativeLayout_round_corner_bottom_right = 3;
        public static final int RCRelativeLayout_round_corner_top_left = 4;
        public static final int RCRelativeLayout_round_corner_top_right = 5;
        public static final int RCRelativeLayout_stroke_color = 6;
        public static final int RCRelativeLayout_stroke_width = 7;
        public static final int[] SlideDetailsLayout;
        public static final int SlideDetailsLayout_default_panel = 0;
        public static final int SlideDetailsLayout_duration = 1;
        public static final int SlideDetailsLayout_percent = 2;

        static {
            int[] baseRatingBarAttrs = {
                R.attr.srb_clearRatingEnabled,
                R.attr.srb_clickable,
                R.attr.srb_drawableEmpty,
                R.attr.srb_drawableFilled,
                R.attr.srb_isIndicator,
                R.attr.srb_minimumStars,
                R.attr.srb_numStars,
                R.attr.srb_rating,
                R.attr.srb_scrollable,
                R.attr.srb_starHeight,
                R.attr.srb_starPadding,
                R.attr.srb_starWidth,
                R.attr.srb_stepSize
            };
            BaseRatingBar = baseRatingBarAttrs;
            int[] calendarViewAttrs = {
                R.attr.bottomTextSize,
                R.attr.cornerRadius,
                R.attr.disTextColor,
                R.attr.dividerColor,
                R.attr.dividerHeight,
                R.attr.firstSelectDayText,
                R.attr.firstTopMargin,
                R.attr.isShowFestival,
                R.attr.isShowMonthTitleView,
                R.attr.isSingleSelect,
                R.attr.lastSelectDayText,
                R.attr.monthMarginBottom,
                R.attr.monthMarginLeft,
                R.attr.monthMarginRight,
                R.attr.monthMarginTop,
                R.attr.monthPaddingBottom,
                R.attr.monthPaddingLeft,
                R.attr.monthPaddingRight,
                R.attr.monthPaddingTop,
                R.attr.preTextColor,
                R.attr.rowHeight,
                R.attr.sameTextColor,
                R.attr.secondTopMargin,
                R.attr.selectBgColor,
                R.attr.selectMaxRange,
                R.attr.selectRangebgColor,
                R.attr.selectStyle,
                R.attr.selectTextColor,
                R.attr.textColor,
                R.attr.textSize,
                R.attr.thirdTopMargin,
                R.attr.topTextColor,
                R.attr.topTextSize,
                R.attr.weekendTextColor
            };
            CalendarView = calendarViewAttrs;
            int[] bannerViewAttrs = {
                R.attr.canLoop,
                R.attr.indicatorAlign,
                R.attr.indicatorPaddingLeft,
                R.attr.indicatorPaddingRight,
                R.attr.middle_page_cover,
                R.attr.open_mz_mode
            };
            HHBannerView = bannerViewAttrs;
            int[] listViewAttrs = {R.attr.listViewMaxHeight};
            LimitMaxHeightListView = listViewAttrs;
            int[] scrollViewAttrs = {R.attr.scrollViewMaxHeight};
            LimitMaxHeightScrollView = scrollViewAttrs;
            int[] monthLableViewAttrs = {
                R.attr.lableTextColor,
                R.attr.lableTextSize,
                R.attr.lableWeekendTextColor
            };
            MonthLableView = monthLableViewAttrs;
            int[] pullToRefreshAttrs = {
                R.attr.ptrAdapterViewBackground,
                R.attr.ptrAnimationStyle,
                R.attr.ptrDrawable,
                R.attr.ptrDrawableBottom,
                R.attr.ptrDrawableEnd,
                R.attr.ptrDrawableStart,
                R.attr.ptrDrawableTop,
                R.attr.ptrHeaderBackground,
                R.attr.ptrHeaderSubTextColor,
                R.attr.ptrHeaderTextAppearance,
                R.attr.ptrHeaderTextColor,
                R.attr.ptrListViewExtrasEnabled,
                R.attr.ptrMode,
                R.attr.ptrOverScroll,
                R.attr.ptrRefreshableViewBackground,
                R.attr.ptrRotateDrawableWhilePulling,
                R.attr.ptrScrollingWhileRefreshingEnabled,
                R.attr.ptrShowIndicator,
                R.attr.ptrSubHeaderTextAppearance
            };
            PullToRefresh = pullToRefreshAttrs;
            int[] relativeLayoutAttrs = {
                R.attr.round_as_circle,
                R.attr.round_corner,
                R.attr.round_corner_bottom_left,
                R.attr.round_corner_bottom_right,
                R.attr.round_corner_top_left,
                R.attr.round_corner_top_right,
                R.attr.stroke_color,
                R.attr.stroke_width
            };
            RCRelativeLayout = relativeLayoutAttrs;
            int[] slideDetailsLayoutAttrs = {
                R.attr.default_panel,
                R.attr.duration,
                R.attr.percent
            };
            SlideDetailsLayout = slideDetailsLayoutAttrs;
        }

        private styleable() {}
    }

}

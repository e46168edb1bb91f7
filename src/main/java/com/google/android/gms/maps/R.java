package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ambientEnabled = 2130968623;
        public static final int backgroundColor = 2130968642;
        public static final int cameraBearing = 2130968709;
        public static final int cameraMaxZoomPreference = 2130968710;
        public static final int cameraMinZoomPreference = 2130968711;
        public static final int cameraTargetLat = 2130968712;
        public static final int cameraTargetLng = 2130968713;
        public static final int cameraTilt = 2130968714;
        public static final int cameraZoom = 2130968715;
        public static final int latLngBoundsNorthEastLatitude = 2130969148;
        public static final int latLngBoundsNorthEastLongitude = 2130969149;
        public static final int latLngBoundsSouthWestLatitude = 2130969150;
        public static final int latLngBoundsSouthWestLongitude = 2130969151;
        public static final int liteMode = 2130969246;
        public static final int mapId = 2130969251;
        public static final int mapType = 2130969252;
        public static final int uiCompass = 2130969687;
        public static final int uiMapToolbar = 2130969688;
        public static final int uiRotateGestures = 2130969689;
        public static final int uiScrollGestures = 2130969690;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969691;
        public static final int uiTiltGestures = 2130969692;
        public static final int uiZoomControls = 2130969693;
        public static final int uiZoomGestures = 2130969694;
        public static final int useViewLifecycle = 2130969698;
        public static final int zOrderOnTop = 2130969729;

        private attr() {
        }
    }

    public static final class id {
        public static final int hybrid = 2131362095;
        public static final int none = 2131362251;
        public static final int normal = 2131362252;
        public static final int satellite = 2131362299;
        public static final int terrain = 2131362379;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] MapAttrs = {com.project.emme.iobimbo.R.attr.ambientEnabled, com.project.emme.iobimbo.R.attr.backgroundColor, com.project.emme.iobimbo.R.attr.cameraBearing, com.project.emme.iobimbo.R.attr.cameraMaxZoomPreference, com.project.emme.iobimbo.R.attr.cameraMinZoomPreference, com.project.emme.iobimbo.R.attr.cameraTargetLat, com.project.emme.iobimbo.R.attr.cameraTargetLng, com.project.emme.iobimbo.R.attr.cameraTilt, com.project.emme.iobimbo.R.attr.cameraZoom, com.project.emme.iobimbo.R.attr.latLngBoundsNorthEastLatitude, com.project.emme.iobimbo.R.attr.latLngBoundsNorthEastLongitude, com.project.emme.iobimbo.R.attr.latLngBoundsSouthWestLatitude, com.project.emme.iobimbo.R.attr.latLngBoundsSouthWestLongitude, com.project.emme.iobimbo.R.attr.liteMode, com.project.emme.iobimbo.R.attr.mapId, com.project.emme.iobimbo.R.attr.mapType, com.project.emme.iobimbo.R.attr.uiCompass, com.project.emme.iobimbo.R.attr.uiMapToolbar, com.project.emme.iobimbo.R.attr.uiRotateGestures, com.project.emme.iobimbo.R.attr.uiScrollGestures, com.project.emme.iobimbo.R.attr.uiScrollGesturesDuringRotateOrZoom, com.project.emme.iobimbo.R.attr.uiTiltGestures, com.project.emme.iobimbo.R.attr.uiZoomControls, com.project.emme.iobimbo.R.attr.uiZoomGestures, com.project.emme.iobimbo.R.attr.useViewLifecycle, com.project.emme.iobimbo.R.attr.zOrderOnTop};
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;

        private styleable() {
        }
    }
}

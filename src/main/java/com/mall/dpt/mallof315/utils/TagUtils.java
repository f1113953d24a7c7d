/*
 * Builds a javascript: URL whose script makes each video element on the page call
 * onClick.fullscreen() when it starts playing.
 */
package com.mall.dpt.mallof315.utils;

/**
 * 网页里的video标签播放时调用 onClick.fullscreen() 横屏全屏
 */
public class TagUtils {

    public static String getJs(String url) {
        // The fullscreenHooked flag marks each video once, so running the script again after more
        // videos appear adds listeners only to the new ones.
        return "javascript:(function(){var v=document.getElementsByTagName('video');"
                + "for(var i=0;i<v.length;i++){if(!v[i].fullscreenHooked){v[i].fullscreenHooked=true;"
                + "v[i].addEventListener('play',function(){onClick.fullscreen();});}}})()";
    }
}

/*
 * Plain mutable holder for one video's fields, all kept as strings, with a getter and setter for
 * each and no checks, so any field stays null until it is set.
 */
package com.cyvemex.aria.models;

public class VideoItem {
    /**
     * ActivityVideoDetail compares this id with SharedState.currentVideoId, and the tests expect
     * it to parse as an int equal to the intent's POSITION extra.
     */
    private String id;
    private String catId;
    private String categoryName;
    private String videoUrl;
    /**
     * A separate value from id: in the test data, id 1 has videoId v1.
     */
    private String videoId;
    private String videoTitle;
    /**
     * Kept as display text such as 1:00, not as a number; VideoListAdapter shows it unchanged.
     */
    private String videoDuration;
    private String videoDescription;
    private String videoThumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}

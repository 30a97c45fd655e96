package com.jallerel.cspd.beans;

/**
 * One project of the merchant: its id and name from the server and the letter icon that
 * NewLogin.getProjectLogo picks for it. Stored as JSON under "DATE_LIST" in "App_settings".
 */
public class ProjectList {

    private String projectId;
    private String projectName;
    private Integer imageDrawable;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Integer imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}

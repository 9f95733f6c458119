/*
 * Carries a backup file's path and name together with an action code, normally one of the three
 * constants declared below; the constructor stores the values and getters read them back.
 */
package com.soldevio.calendar.events;

public class BackupActionEvent {
    public static final int ACTION_IMPORT = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_DELETE = 3;

    private String filePath;
    private String fileName;
    private int action;

    public BackupActionEvent(String filePath, String fileName, int action) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.action = action;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getAction() {
        return action;
    }
}

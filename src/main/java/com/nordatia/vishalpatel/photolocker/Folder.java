/*
 * Pairs a folder's integer id with its display name; only the name has a getter.
 */
package com.nordatia.vishalpatel.photolocker;

public class Folder {

    int id;
    String folderName;

    public Folder(int id, String folderName) {
        this.id = id;
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}

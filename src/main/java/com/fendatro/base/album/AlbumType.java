/*
 * Integer codes for kinds of album; the private constructor means the class only groups these
 * constants.
 */
package com.fendatro.base.album;

public class AlbumType {
    
    private AlbumType(){}
    
    public static final int ALBUM_TYPE_CUSTOM = 0; 
    
    public static final int ALBUM_TYPE_MY_PHOTO = 1; 
    
    public static final int ALBUM_TYPE_MY_CUSTOMMER = 2; 
    
    public static final int ALBUM_TYPE_SCENE = 3; 
    
    public static final int ALBUM_TYPE_CAR = 4; 
}

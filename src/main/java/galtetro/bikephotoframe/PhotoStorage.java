package galtetro.bikephotoframe;

public class PhotoStorage {
    /**
     * The folder under external storage that saved photos go into.
     */
    public static String folderName = "BikePhotoFrame";
}

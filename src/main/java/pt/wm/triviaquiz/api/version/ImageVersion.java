package pt.wm.triviaquiz.api.version;

/**
 * An entry of VersionData's "Images" list, filled by Gson. Nothing reads its fields; the server
 * sends the list empty.
 */
public class ImageVersion {
}

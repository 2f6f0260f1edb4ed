package ws.garvilor.jca0mj;

public class CConstants {
	/**
	 * AUTO opens a file with the MIME type of its extension, the others with a fixed type.
	 */
	public enum eOpenFileType {
		AUTO, TEXT, IMAGE, AUDIO, VIDEO
	}
}

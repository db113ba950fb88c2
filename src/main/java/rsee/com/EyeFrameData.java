package rsee.com;

/** One frame of a source's stream. */
public class EyeFrameData {
}

// Stand-in for the ad size of the mobile ads banner that the code calls as d4.f_2; f is the
// standard 320 x 50 dp banner.
package d4;

public class f_2 {
    public static final f_2 f = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

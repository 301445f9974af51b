// Stand-in for the ad request of the mobile ads banner (d4.e_2) and its builder (d4.e_2.a_2).
// Ads are not rebuilt: the request carries nothing.
package d4;

public class e_2 {

    public e_2(a_2 builder) {
    }

    public static class a_2 {
    }
}

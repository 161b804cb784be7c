/*
 * Static drawing helpers behind the clock cells' seasonal fallback. drawXMasTree stacks four
 * layers from the bottom up, each a quarter of the height and narrowed by an eighth of the width
 * on both sides. It places spheres at each layer's lower corners and one at the top centre.
 * fillRectAsTriangle sets up three points, and fillTriangle fills the rectangle spanning
 * p2.x..p3.x and p1.y..p3.y.
 */
package beldevel.com.diceclockwidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class CanvasUtil {

    public static void fillTriangle(Canvas c,Point p1, Point p2, Point p3, int color) {
        Paint p = new Paint();
        p.setColor(color);
        c.drawRect(p2.x,p1.y,p3.x,p3.y,p);
    }

    public static void fillRectAsTriangle(Canvas c,int left,int top, int right, int bottom,int color) {
        Point p1,p2,p3;
        p1 = new Point();
        p2 = new Point();
        p3 = new Point();
        p1.x = (right - left)/2;
        p1.y = top;
        p2.x = left;
        p2.y = bottom;
        p3.x = right;
        p3.y = bottom;
        fillTriangle(c,p1,p2,p3,color);
    }

    public static void drawXMasTree(Canvas c,int left,int top, int right, int bottom,int colorTree,int colorSphere) {
        int octoX = (right - left) / 8;
        int quartY = (bottom - top) / 4;
        int l,r,t,b;
        // A tree 100 pixels wide gives octoX 12 and a sphere radius of 6.
        int radiusSphere = (right - left)/16;
        Paint ps = new Paint();
        ps.setColor(colorSphere);
        l = left;
        t = bottom - quartY;
        r = right;
        b = bottom;
        for (int i=0; i<4; i++) {
            fillRectAsTriangle(c,l,t,r,b,colorTree);
            // Sphere
            c.drawCircle(l, b, radiusSphere, ps);
            c.drawCircle(r, b, radiusSphere, ps);
            l += octoX;
            r -= octoX;
            b -= quartY;
            t -= quartY;
        }
        // draw topSphere
        c.drawCircle((right - left) / 2 + left, top, radiusSphere, ps);
    }

}

// Stand-in for the face tracker library (com.uls.multifacetrackerlib.UlsMultiTracker), which can't
// be had. It reads no pixels: it finds only the faces that its caller hands to addFaces.
package com.uls.multifacetrackerlib;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Face tracker stand-in. Rectangles given to addFaces are taken up by the next update or
 * findFacesAndAdd: each becomes a tracked face with a 66-point mean face laid inside it, turned by
 * its rotation (degrees, clockwise in the image). A given rectangle whose centre lies in a tracked
 * face replaces that face; at most maxFaces are tracked, and a face whose rectangle leaves the
 * frame is lost. With no rectangles given, no face is found.
 */
public class UlsMultiTracker {

    /** Frame layout named at construction. */
    public enum UlsTrackerInterfaceType {
        NV21_BYTEARRAY
    }

    /** Pixel format of a frame handed to update or findFacesAndAdd. */
    public enum ImageDataType {
        NV21
    }

    private static final int POINTS = 66;
    /** Model units across the face in getShape3D; getScaleInImage is pixels per unit. */
    private static final float MODEL_SIZE = 100f;
    /** Mean face in a unit square, x to the right and y down, two values per point. */
    private static final float[] MEAN_SHAPE = meanShape();

    private final int maxFaces;
    private final List<Face> given = new ArrayList<Face>();
    private final List<Face> faces = new ArrayList<Face>();
    private int frameWidth = 0;
    private int frameHeight = 0;

    public UlsMultiTracker(Context context, int maxFaces, UlsTrackerInterfaceType interfaceType) {
        this.maxFaces = maxFaces;
    }

    /** The library's own native set-up; the stand-in has none. */
    public static void init() {
    }

    /** The stand-in holds no licence and grants none, so no key activates it. */
    public boolean activate(String key) {
        return false;
    }

    public void initialise() {
    }

    public void setTrackMode(UlsTrackerMode mode) {
    }

    public void setSticky(boolean sticky) {
    }

    /** Hands over n face rectangles with their rotations; returns how many were taken. */
    public synchronized int addFaces(RectF[] rects, int[] rotations, int n) {
        int count = Math.min(n, Math.min(rects.length, rotations.length));
        for (int i = 0; i < count; i++) {
            given.add(new Face(rects[i], rotations[i]));
        }
        return Math.max(0, count);
    }

    /** Searches the frame: it finds the given faces only. Returns the number of faces tracked. */
    public synchronized int findFacesAndAdd(byte[] image, int width, int height, int rotation, ImageDataType type) {
        return track(width, height);
    }

    /** Tracks into the frame; returns the number of faces tracked. */
    public synchronized int update(byte[] image, int width, int height, ImageDataType type) {
        return track(width, height);
    }

    private int track(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        for (Face face : given) {
            int same = -1;
            for (int i = 0; i < faces.size() && same < 0; i++) {
                if (faces.get(i).rect.contains(face.rect.centerX(), face.rect.centerY())) {
                    same = i;
                }
            }
            if (same >= 0) {
                faces.set(same, face);
            } else if (faces.size() < maxFaces) {
                faces.add(face);
            }
        }
        given.clear();
        for (int i = faces.size() - 1; i >= 0; i--) {
            if (!faces.get(i).rect.intersects(0, 0, width, height)) {
                faces.remove(i);
            }
        }
        return faces.size();
    }

    private Face face(int index) {
        return (index >= 0 && index < faces.size()) ? faces.get(index) : null;
    }

    /** 66 image points, x and y each. */
    public synchronized float[] getShape(int index) {
        Face f = face(index);
        return f == null ? null : f.shape.clone();
    }

    /** The same 66 points in model units (x right, y up, z towards the camera). */
    public synchronized float[] getShape3D(int index) {
        Face f = face(index);
        return f == null ? null : f.shape3D.clone();
    }

    /** Pitch, yaw and roll in radians. */
    public synchronized float[] getRotationAngles(int index) {
        Face f = face(index);
        // Pitch and yaw are always 0 in this stub; the library estimates them from the image.
        return f == null ? null : new float[] {0f, 0f, f.roll};
    }

    /** Rotation angles, then the face centre in the image and the scale. */
    public synchronized float[] getPose(int index) {
        Face f = face(index);
        return f == null ? null : new float[] {0f, 0f, f.roll, f.centerX, f.centerY, f.scale};
    }

    public synchronized float[] getTranslationInImage(int index) {
        Face f = face(index);
        return f == null ? null : new float[] {f.centerX, f.centerY};
    }

    public synchronized float getScaleInImage(int index) {
        Face f = face(index);
        return f == null ? 0f : f.scale;
    }

    /** Per point: 1 where the point lies in the last frame, else 0. */
    public synchronized float[] getConfidence(int index) {
        Face f = face(index);
        if (f == null) {
            return null;
        }
        float[] confidence = new float[POINTS];
        for (int p = 0; p < POINTS; p++) {
            float x = f.shape[2 * p];
            float y = f.shape[2 * p + 1];
            confidence[p] = (x >= 0 && y >= 0 && x < frameWidth && y < frameHeight) ? 1f : 0f;
        }
        return confidence;
    }

    /** Share of the points that lie in the frame. */
    public synchronized float getPoseQuality(int index) {
        float[] confidence = getConfidence(index);
        if (confidence == null) {
            return 0f;
        }
        float sum = 0f;
        for (float c : confidence) {
            sum += c;
        }
        return sum / POINTS;
    }

    /** Each eye's gaze as a unit vector in model units: straight ahead, where the head points. */
    public synchronized float[] getGaze(int index) {
        return face(index) == null ? null : new float[] {0f, 0f, 1f, 0f, 0f, 1f};
    }

    /** Image centres of the two eyes (points 36-41 and 42-47). */
    public synchronized float[] getPupils(int index) {
        Face f = face(index);
        if (f == null) {
            return null;
        }
        float[] pupils = new float[4];
        for (int p = 36; p < 48; p++) {
            int eye = p < 42 ? 0 : 2;
            pupils[eye] += f.shape[2 * p] / 6f;
            pupils[eye + 1] += f.shape[2 * p + 1] / 6f;
        }
        return pupils;
    }

    /** One face laid into its rectangle. */
    private static final class Face {
        final RectF rect;
        final float roll;
        final float centerX;
        final float centerY;
        final float scale;
        final float[] shape = new float[POINTS * 2];
        final float[] shape3D = new float[POINTS * 3];

        Face(RectF given, int rotation) {
            rect = new RectF(given);
            roll = (float) Math.toRadians(rotation);
            centerX = rect.centerX();
            centerY = rect.centerY();
            // 0.9 of the shorter side keeps every point inside the rectangle at any rotation.
            float side = 0.9f * Math.min(rect.width(), rect.height());
            scale = side / MODEL_SIZE;
            float cos = (float) Math.cos(roll);
            float sin = (float) Math.sin(roll);
            for (int p = 0; p < POINTS; p++) {
                float u = MEAN_SHAPE[2 * p] - 0.5f;
                float v = MEAN_SHAPE[2 * p + 1] - 0.5f;
                shape[2 * p] = centerX + side * (u * cos - v * sin);
                shape[2 * p + 1] = centerY + side * (u * sin + v * cos);
                shape3D[3 * p] = MODEL_SIZE * u;
                shape3D[3 * p + 1] = -MODEL_SIZE * v;
                // A dome: the middle of the face is nearest the camera.
                shape3D[3 * p + 2] = MODEL_SIZE * 0.5f * (1f - 2f * (u * u + v * v));
            }
        }
    }

    /**
     * Points 0-16 jaw, 17-26 brows, 27-35 nose, 36-47 eyes, 48-59 outer lips, 60-65 inner lips;
     * left and right halves mirror each other.
     */
    private static float[] meanShape() {
        float[] s = new float[POINTS * 2];
        for (int p = 0; p <= 16; p++) {
            double t = Math.PI * p / 16;
            s[2 * p] = (float) (0.5 - 0.5 * Math.cos(t));
            s[2 * p + 1] = (float) (0.35 + 0.65 * Math.sin(t));
        }
        float[] rest = {
                0.12f, 0.27f, 0.19f, 0.23f, 0.27f, 0.22f, 0.35f, 0.23f, 0.42f, 0.26f,
                0.58f, 0.26f, 0.65f, 0.23f, 0.73f, 0.22f, 0.81f, 0.23f, 0.88f, 0.27f,
                0.50f, 0.36f, 0.50f, 0.45f, 0.50f, 0.54f, 0.50f, 0.63f,
                0.40f, 0.68f, 0.45f, 0.70f, 0.50f, 0.71f, 0.55f, 0.70f, 0.60f, 0.68f,
                0.20f, 0.40f, 0.27f, 0.37f, 0.33f, 0.37f, 0.40f, 0.40f, 0.33f, 0.43f, 0.27f, 0.43f,
                0.60f, 0.40f, 0.67f, 0.37f, 0.73f, 0.37f, 0.80f, 0.40f, 0.73f, 0.43f, 0.67f, 0.43f,
                0.35f, 0.82f, 0.40f, 0.79f, 0.45f, 0.78f, 0.50f, 0.79f, 0.55f, 0.78f, 0.60f, 0.79f,
                0.65f, 0.82f, 0.60f, 0.86f, 0.55f, 0.88f, 0.50f, 0.885f, 0.45f, 0.88f, 0.40f, 0.86f,
                0.45f, 0.82f, 0.50f, 0.825f, 0.55f, 0.82f, 0.55f, 0.835f, 0.50f, 0.84f, 0.45f, 0.835f,
        };
        System.arraycopy(rest, 0, s, 34, rest.length);
        return s;
    }
}

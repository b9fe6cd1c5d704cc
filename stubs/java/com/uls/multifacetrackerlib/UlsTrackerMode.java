// Stand-in for the face tracker library's tracking modes (com.uls.multifacetrackerlib), which
// can't be had.
package com.uls.multifacetrackerlib;

/**
 * What the tracker follows; the stand-in has one behaviour for every mode.
 */
public enum UlsTrackerMode {
    TRACK_FACE_AND_POSE
}

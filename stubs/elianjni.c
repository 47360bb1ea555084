/* Stand-in for the camera SDK's native library "elianjni": ElianNative's calls are plain Java in the stand-in. */

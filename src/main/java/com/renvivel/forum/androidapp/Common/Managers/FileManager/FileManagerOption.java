/*
 * Names the storage kinds used by FileManager; each kind except NONE overrides toString with a
 * fixed string that FileManager puts into its directory paths, while NONE keeps the default enum
 * name.
 */
package com.renvivel.forum.androidapp.Common.Managers.FileManager;

/**
 * Contain various operation manager possible types
 */
public enum FileManagerOption {
    CACHE {
        @Override
        public String toString() {
            return "__dir__cache";
        }
    }, BOOKMARK {
        @Override
        public String toString() {
            return "__dir__bookmark";
        }
    }, OFFLINE {
        @Override
        public String toString() {
            return "__dir__offline";
        }
    }, PRESENTATION {
        @Override
        public String toString() {
            return "__dir__presentation";
        }
    }, NONE
}

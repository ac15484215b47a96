/*
 * Navigation modes for content requests; each constant's toString gives the exact text sent as the
 * modus query value, so renaming a constant leaves the request unchanged.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

public enum Modus {
    SHOW_FULL_NAVIGATION {
        @Override
        public String toString() {
            return "showFullNavigation";
        }
    },
    FULL_WITH_CONTENT_CHILDS {
        @Override
        public String toString() {
            return "fullWithContentChilds";
        }
    },
    SHOW_FULL_SUBTREE {
        @Override
        public String toString() {
            return "showFullSubTree";
        }
    }
}

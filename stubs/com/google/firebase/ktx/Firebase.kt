// Stand-in for Firebase's Kotlin extensions (com.google.firebase:firebase-common-ktx): only the members front end B calls;
// not the real library.
package com.google.firebase.ktx

/** The receiver of the Firebase Kotlin extension properties. */
object Firebase

// Stand-in for Firebase Dynamic Links' Kotlin extensions (firebase-dynamic-links-ktx): only the members front end B calls;
// not the real library.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/*
 * Sends view-model events to face-style selector navigation: photo results pass only the faces,
 * while skipping the photo also passes the chosen sex.
 */
package com.velralia.app.fragments.emojimaker

fun GenerateFaceNavigationFragment.handleGenerateFaceViewModelEventFacesIfNoFaceStyleFound(event: GenerateFaceViewModel.Event.Faces) {
    navigateToFaceStyleSelectorOnPhoto(event.faces)
}

fun GenerateFaceNavigationFragment.handleGenerateFaceViewModelEventSexSelectedIfNoFaceStyleFound(event: GenerateFaceViewModel.Event.SexSelected) {
    navigateToFaceStyleSelectorOnSkipPhoto(event.sex, event.faces)
}

package app.geo

/** Injected into MainViewModel, which never calls it. */
class GetGeoUseCase

package app.update

import domain.UpdateRepository

/** The announced update, if any; WebViewModel asks for it at start. */
class GetAppUpdateInfoUseCase(val repository: UpdateRepository)

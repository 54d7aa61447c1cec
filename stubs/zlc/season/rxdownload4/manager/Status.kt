// Replacement of RxDownload4's task statuses (zlc.season.rxdownload4.manager), each with its progress.
package zlc.season.rxdownload4.manager

import zlc.season.rxdownload4.Progress

sealed class Status(val progress: Progress)

class Normal(progress: Progress = Progress()) : Status(progress)
class Pending(progress: Progress = Progress()) : Status(progress)
class Started(progress: Progress = Progress()) : Status(progress)
class Downloading(progress: Progress = Progress()) : Status(progress)
class Paused(progress: Progress = Progress()) : Status(progress)
class Completed(progress: Progress = Progress()) : Status(progress)
class Failed(progress: Progress = Progress()) : Status(progress)
class Deleted(progress: Progress = Progress()) : Status(progress)

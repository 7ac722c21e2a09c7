package settings

class AppSettings

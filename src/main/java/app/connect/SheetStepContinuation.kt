package app.connect

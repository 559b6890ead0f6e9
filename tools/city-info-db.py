#!/usr/bin/env python3
# Writes src/main/assets/city_info.db: the tables HailFromActivity and UserInfoActivity read
# (Province(Id, Name), City(Name, ProvinceId)) with a few provinces and cities.
import os, sqlite3
path = os.path.join(os.path.dirname(__file__), "..", "src/main/assets/city_info.db")
if os.path.exists(path):
	os.remove(path)
db = sqlite3.connect(path)
db.execute("CREATE TABLE Province (Id INTEGER PRIMARY KEY, Name TEXT)")
db.execute("CREATE TABLE City (Id INTEGER PRIMARY KEY, Name TEXT, ProvinceId INTEGER)")
provinces = ["北京", "天津", "河北", "山东", "上海"]
cities = [("北京", 1), ("天津", 2), ("石家庄", 3), ("保定", 3), ("济南", 4), ("青岛", 4), ("上海", 5)]
db.executemany("INSERT INTO Province (Id, Name) VALUES (?, ?)", [(i + 1, n) for i, n in enumerate(provinces)])
db.executemany("INSERT INTO City (Name, ProvinceId) VALUES (?, ?)", cities)
db.commit()
db.execute("VACUUM")
db.close()

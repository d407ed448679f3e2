CREATE TABLE lesson (id INTEGER PRIMARY KEY, sort_no INTEGER NOT NULL UNIQUE);
CREATE TABLE lesson_name (lesson_id INTEGER NOT NULL REFERENCES lesson (id), language TEXT NOT NULL, name TEXT NOT NULL, PRIMARY KEY (lesson_id, language));
CREATE TABLE progress (language TEXT NOT NULL, sort_no INTEGER NOT NULL, progress INTEGER NOT NULL, PRIMARY KEY (language, sort_no));
INSERT INTO lesson VALUES (1, 1), (2, 2), (3, 3), (4, 4), (5, 5), (6, 6), (7, 7), (8, 8), (9, 9), (10, 10), (11, 11), (12, 12);
INSERT INTO lesson_name VALUES
(1, 'hi', 'नमस्ते'), (1, 'en', 'Greetings'),
(2, 'hi', 'परिवार'), (2, 'en', 'Family'),
(3, 'hi', 'भोजन'), (3, 'en', 'Food'),
(4, 'hi', 'रंग'), (4, 'en', 'Colours'),
(5, 'hi', 'संख्याएँ'), (5, 'en', 'Numbers'),
(6, 'hi', 'जानवर'), (6, 'en', 'Animals'),
(7, 'hi', 'घर'), (7, 'en', 'Home'),
(8, 'hi', 'समय'), (8, 'en', 'Time'),
(9, 'hi', 'मौसम'), (9, 'en', 'Weather'),
(10, 'hi', 'यात्रा'), (10, 'en', 'Travel'),
(11, 'hi', 'काम'), (11, 'en', 'Work'),
(12, 'hi', 'खरीदारी'), (12, 'en', 'Shopping');
